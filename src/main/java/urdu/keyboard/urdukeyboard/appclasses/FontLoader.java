/*
 * Loads the preview typeface for one row of the font list on a background thread and hands it to
 * the UI thread. FontsTabFragment.FontAdapter.onBindViewHolder passes an instance to Anko's
 * doAsync together with the row position. invoke picks a font resource by that position, using one
 * set of resources on API 28 and above and another below, and stores the result in the adapter's
 * single typeface field. It then queues a TypefaceApplier, whose constructor reads that field
 * back. The write and the read both run under the adapter's monitor.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.log.Logger;

import kotlin.Unit;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import urdu.keyboard.urdukeyboard.R;

/**
 * A one-argument Kotlin-style lambda: super(1) declares the arity. The four fields are captured
 * when the row is bound, so the background run needs no other state.
 */
final class FontLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    /**
     * Supplies the Activity used as the Context for getFont. The fragment may already be detached
     * by the time the task runs.
     */
    final FontsTabFragment fragment;
    /**
     * Row index that selects the font case. A value outside 0 to 11 matches no case and loads
     * nothing.
     */
    final int position;
    /**
     * Both the target of setTypeface and the lock object, so the loaders for one adapter run their
     * locked section one at a time.
     */
    final FontsTabFragment.FontAdapter adapter;
    /**
     * Row whose preview text receives the font on the UI thread.
     */
    final FontsTabFragment.FontViewHolder holder;

    FontLoader(final FontsTabFragment fontsTabFragment, final int position, final FontsTabFragment.FontAdapter fontAdapter, final FontsTabFragment.FontViewHolder fontViewHolder) {
        super(1);
        fragment = fontsTabFragment;
        this.position = position;
        adapter = fontAdapter;
        holder = fontViewHolder;
    }

    public final void invoke(final AnkoAsyncContext<FontsTabFragment.FontAdapter> asyncContext) {
        // getActivity returns null once the fragment is detached. In that case no font is loaded,
        // but the applier is still queued below.
        final FragmentActivity fragmentActivity = fragment.getActivity();
        // Rows load at the same time; the lock keeps each row's typeface until its applier takes it.
        synchronized (adapter) {
        if (fragmentActivity != null) {
            try {
                // SDK 28 and above use one set of font resources and older versions use another,
                // with the same twelve positions in each. A new font must be added to both
                // switches at the same index.
                if (Build.VERSION.SDK_INT >= 28) {
                    // Example: position 2 on an SDK 30 device loads R.font.acme into the adapter,
                    // while the same position on SDK 26 loads R.font.acme2.
                    switch (position) {
                        case 0:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.nastaliq));
                            break;
                        case 1:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.allerta_stencil));
                            break;
                        case 2:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.acme));
                            break;
                        case 3:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.adamina));
                            break;
                        case 4:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.give_you_glory));
                            break;
                        case 5:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.alike_angular));
                            break;
                        case 6:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.allan));
                            break;
                        case 7:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.artifika));
                            break;
                        case 8:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.atomic_age));
                            break;
                        case 9:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.autour_one));
                            break;
                        case 10:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.copse));
                            break;
                        case 11:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.courgette));
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.nastaliq));
                            break;
                        case 1:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.allertaatencilregular));
                            break;
                        case 2:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.acme2));
                            break;
                        case 3:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.adamina2));
                            break;
                        case 4:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.glory));
                            break;
                        case 5:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.alike2));
                            break;
                        case 6:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.allan2));
                            break;
                        case 7:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.artifika2));
                            break;
                        case 8:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.atomicage2));
                            break;
                        case 9:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.autour2));
                            break;
                        case 10:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.copse2));
                            break;
                        case 11:
                            FontsTabFragment.FontAdapter.setTypeface(adapter, androidx.core.content.res.ResourcesCompat.getFont(fragmentActivity, R.font.courgate2));
                            break;
                    }
                }
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }
        }
        // This must stay inside the synchronized block because the TypefaceApplier constructor
        // reads the adapter's typeface at this moment; outside it, another row's load could
        // overwrite the field first. uiThread posts the applier to the main thread, where the
        // TextView may be touched.
        AsyncKt.uiThread(asyncContext, new TypefaceApplier(holder, adapter));
        }
    }

    /**
     * Generic Function1 entry point that doAsync calls. It casts the argument and returns
     * Unit.INSTANCE, as a Kotlin lambda returning Unit must.
     */
    @Override
    public Object invoke(Object o) {
        invoke((AnkoAsyncContext) o);
        return Unit.INSTANCE;
    }
}
