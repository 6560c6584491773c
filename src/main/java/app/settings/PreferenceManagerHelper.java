/*
 * Lets code outside android.preference drive a PreferenceManager the way a preference activity
 * does. It creates the manager, inflates an XML screen into it, attaches the screen and routes
 * tree clicks. It also forwards activity results, stop and destroy to the manager. The constructor
 * and inflateFromResource are called directly. Every other call goes through invoke, which looks
 * the method up by name and exact parameter types each time.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;

/**
 * Reaches the PreferenceManager members the public SDK hides: the public ones directly, the
 * package-private ones by reflection.
 */
public final class PreferenceManagerHelper {

    private PreferenceManagerHelper() {}

    public static PreferenceManager newPreferenceManager(Activity activity, int firstRequestCode) {
        return new PreferenceManager(activity, firstRequestCode);
    }

    public static PreferenceScreen inflateFromResource(PreferenceManager manager, Context context, int resId, PreferenceScreen rootPreferences) {
        return manager.inflateFromResource(context, resId, rootPreferences);
    }

    public static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
        return (PreferenceScreen) invoke(manager, "getPreferenceScreen", new Class<?>[0]);
    }

    public static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
        return (Boolean) invoke(manager, "setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
    }

    public static void setOnPreferenceTreeClickListener(PreferenceManager manager, PreferenceManager.OnPreferenceTreeClickListener listener) {
        invoke(manager, "setOnPreferenceTreeClickListener", new Class<?>[]{PreferenceManager.OnPreferenceTreeClickListener.class}, listener);
    }

    public static void dispatchActivityResult(PreferenceManager manager, int requestCode, int resultCode, Intent data) {
        // The parameter types must match the declared signature exactly, int.class rather than
        // Integer.class, or the lookup fails.
        invoke(manager, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public static void dispatchActivityStop(PreferenceManager manager) {
        invoke(manager, "dispatchActivityStop", new Class<?>[0]);
    }

    public static void dispatchActivityDestroy(PreferenceManager manager) {
        invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
    }

    /**
     * getDeclaredMethod finds only methods declared on PreferenceManager itself, and setAccessible
     * lifts the package-private access check. Any lookup or invocation failure is rethrown as an
     * unchecked RuntimeException, including an exception thrown inside the called method.
     */
    private static Object invoke(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(manager, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
