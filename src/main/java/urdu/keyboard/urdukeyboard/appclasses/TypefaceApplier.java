package urdu.keyboard.urdukeyboard.appclasses;

import kotlin.Unit;

/**
 * Runs after FontLoader. Copies the typeface the adapter held when this row's load ended onto
 * this holder's preview text.
 */
final class TypefaceApplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    final FontsTabFragment.FontAdapter adapter;
    final FontsTabFragment.FontViewHolder holder;
    final android.graphics.Typeface typeface;

    TypefaceApplier(final FontsTabFragment.FontViewHolder fontViewHolder, final FontsTabFragment.FontAdapter fontAdapter) {
        super(1);
        holder = fontViewHolder;
        adapter = fontAdapter;
        typeface = FontsTabFragment.FontAdapter.getTypeface(fontAdapter);
    }

    public final void invoke(final FontsTabFragment.FontAdapter it) {
        holder.getPreviewText().setTypeface(typeface);
    }

    @Override
    public Object invoke(Object o) {
        invoke((FontsTabFragment.FontAdapter) o);
        return Unit.INSTANCE;
    }
}
