/*
 * Checks the microphone permission screen. On creation it is expected to request RECORD_AUDIO. It
 * ignores results that carry another request code and finishes on a denial. It also finishes on a
 * grant, but only when the app really holds the permission. A grant reported while the permission
 * is not held keeps the screen open and shows a toast. Once the permission is held, a newly opened
 * screen makes no request.
 */
package urdu.keyboard.urdukeyboard.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudiopermissionActivityTest {

    /**
     * This one-entry array is compared with the request and passed back in each simulated result.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    // As LatinIME opens it when voice input lacks the permission.
    private static AudiopermissionActivity open() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that is
        // not an activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudiopermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(AudiopermissionActivity.class, intent).setup().get();
    }

    @Test
    public void asksForTheMicrophoneAndClosesOnTheAnswer() {
        AudiopermissionActivity screen = open();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(MIC, request.requestedPermissions);

        // A result carrying requestCode + 1 must leave the screen open.
        screen.onRequestPermissionsResult(request.requestCode + 1, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(request.requestCode, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantReportedButNotHeldKeepsTheScreenWithAToast() {
        AudiopermissionActivity screen = open();
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Robolectric has not granted RECORD_AUDIO yet. The screen stays open, which shows it
        // checks the held permission rather than grantResults.
        screen.onRequestPermissionsResult(code, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(screen.isFinishing());
        // The toast text is compared exactly, so it must match the app's string character for
        // character.
        assertEquals("This app need permission for speach to text conversation", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        screen.onRequestPermissionsResult(code, MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        // With the permission held, the screen opened by open() requests nothing.
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }
}
