/*
 * Robolectric tests of the application class. They check that starting the application subscribes
 * messaging to a topic named after the package, and that launcherToggle removes and restores
 * MainActivity as a launcher entry while SplashScreen stays listed. launcherEntries resolves the
 * main launcher intent within this package and collects the activity class names, which is the
 * list a home screen would show.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import urdu.keyboard.urdukeyboard.activities.MainActivity;
import urdu.keyboard.urdukeyboard.activities.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class KeyboardAppTest {

    @Test
    public void startSubscribesToThePackageTopic() {
        Context app = RuntimeEnvironment.getApplication();
        // The runner builds the application class named in the manifest, so this also checks that
        // the manifest names KeyboardApp.
        assertTrue(app instanceof KeyboardApp);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(app.getPackageName()));
    }

    @Test
    public void launcherToggleHidesAndShowsMainActivity() {
        Context app = RuntimeEnvironment.getApplication();
        KeyboardApp.launcherToggle.hideLauncher(app);
        assertEquals(Set.of(SplashScreen.class.getName()), launcherEntries(app));
        KeyboardApp.launcherToggle.showLauncher(app);
        assertEquals(Set.of(SplashScreen.class.getName(), MainActivity.class.getName()), launcherEntries(app));
    }

    private static Set<String> launcherEntries(Context app) {
        // setPackage limits the query to this app's own activities, so entries from other apps
        // cannot match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Set<String> names = new HashSet<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }
}
