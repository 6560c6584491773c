/*
 * Keeps one Dialog per Activity in a static map that helperOf fills lazily. Callers set its
 * content with attachView, then call show or dismiss on the same instance.
 */
package app.resources.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One dialog per activity, shared by every caller of helperOf for that activity.
 */
public final class DialogHelper {
    /**
     * Weak keys let an activity that is no longer referenced be collected together with its helper
     * and dialog. The map is not synchronized.
     */
    private static final Map<Activity, DialogHelper> helpers = new WeakHashMap<>();

    private final Dialog dialog;

    private DialogHelper(Activity activity) {
        dialog = new Dialog(activity);
    }

    public static DialogHelper helperOf(Activity activity) {
        DialogHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new DialogHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    /**
     * Replaces the content on each call, so the last caller's view wins. Returns this so show can
     * be chained.
     */
    public DialogHelper attachView(View view, boolean cancelable) {
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
