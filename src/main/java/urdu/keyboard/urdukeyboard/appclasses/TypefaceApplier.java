package urdu.keyboard.urdukeyboard.appclasses;

import kotlin.Unit;

/**
 * Runs after FontLoader. Copies the typeface the adapter held when this row's load ended onto
 * this holder's preview text.
 */
final class TypefaceApplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    final FontsTabFragment.FontAdapter val$adapter;
    final FontsTabFragment.FontViewHolder val$holder;
    final android.graphics.Typeface val$typeface;

    TypefaceApplier(final FontsTabFragment.FontViewHolder fontViewHolder, final FontsTabFragment.FontAdapter fontAdapter) {
        super(1);
        val$holder = fontViewHolder;
        val$adapter = fontAdapter;
        val$typeface = FontsTabFragment.FontAdapter.getTypeface(fontAdapter);
    }

    public final void invoke(final FontsTabFragment.FontAdapter it) {
        val$holder.getPreviewText().setTypeface(val$typeface);
    }

    @Override
    public Object invoke(Object o) {
        invoke((FontsTabFragment.FontAdapter) o);
        return Unit.INSTANCE;
    }
}
