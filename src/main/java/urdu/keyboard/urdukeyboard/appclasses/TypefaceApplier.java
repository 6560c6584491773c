package urdu.keyboard.urdukeyboard.appclasses;

import kotlin.Unit;

/**
 * Runs after FontLoader. Copies the adapter's current typeface onto this holder's preview text,
 * whichever row last set it.
 */
final class TypefaceApplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    final FontsTabFragment.FontAdapter val$adapter;
    final FontsTabFragment.FontViewHolder val$holder;

    TypefaceApplier(final FontsTabFragment.FontViewHolder fontViewHolder, final FontsTabFragment.FontAdapter fontAdapter) {
        super(1);
        val$holder = fontViewHolder;
        val$adapter = fontAdapter;
    }

    public final void invoke(final FontsTabFragment.FontAdapter it) {
        val$holder.getPreviewText().setTypeface(FontsTabFragment.FontAdapter.getTypeface(val$adapter));
    }

    @Override
    public Object invoke(Object o) {
        invoke((FontsTabFragment.FontAdapter) o);
        return Unit.INSTANCE;
    }
}
