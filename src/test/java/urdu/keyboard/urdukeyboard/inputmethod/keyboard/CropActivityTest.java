/*
 * Robolectric test of CropActivity when the user backs out of the picker it opens. Set up with an
 * ORIENTATION extra of 0, the activity starts a picker for a result. Feeding RESULT_CANCELED back
 * must finish it with no result intent and no photo_portrait.jpg in the cache directory.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cancelledPickerClosesWithoutACrop() {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("ORIENTATION", 0)).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertFalse(crop.isFinishing());
        // receiveResult delivers the cancel to the activity's result handling, with the picker's
        // own intent as the request.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
        assertFalse(new File(crop.getCacheDir(), "photo_portrait.jpg").exists());
    }
}
