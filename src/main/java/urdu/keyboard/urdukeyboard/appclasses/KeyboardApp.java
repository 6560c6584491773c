/*
 * Sets up the app process: it subscribes to a messaging topic through MessagingService and obtains
 * the FirebaseCrashlytics instance, ignoring any exception so startup goes on. It also exposes a
 * single static LauncherToggle whose two methods enable or disable the MainActivity component,
 * which shows or hides the app's launcher entry.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.notifications.firebase.services.MessagingService;

import urdu.keyboard.urdukeyboard.activities.MainActivity;

public final class KeyboardApp extends Application {
    public static final LauncherToggle launcherToggle = new LauncherToggle();

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            MessagingService.Companion.subscribeToTopic(this);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        }catch (Exception e){
            // failures here are ignored
        }
    }

    /**
     * The private constructor means the static launcherToggle field is the only instance.
     */
    public static final class LauncherToggle {
        private LauncherToggle(){}

        public final void hideLauncher(Context applicationContext) {
            // DONT_KILL_APP keeps the running process alive while the component's enabled state
            // changes.
            applicationContext.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(applicationContext, MainActivity.class)
                    , PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    , PackageManager.DONT_KILL_APP );
        }

        public final void showLauncher(Context applicationContext) {
            applicationContext.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(applicationContext, MainActivity.class)
                    , PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    , PackageManager.DONT_KILL_APP );
        }
    }

}
