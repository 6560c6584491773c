/*
 * Drives the picture background flow from end to end. A tab button on ChangeImageActivity starts
 * CropActivity with an orientation extra. The crop screen asks for an image through
 * ACTION_GET_CONTENT and receives an 800x600 blue PNG served by the shadow content resolver. It
 * crops the image when the crop button is pressed and returns the cropped file path with result
 * code 2, which is then delivered back to the picture screen. The tab is expected to preview the
 * file, to store it along with the picture flags when applied, and to show it as applied when the
 * screen is opened again.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static urdu.keyboard.urdukeyboard.Screens.openFromMain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.CropActivity;
import urdu.keyboard.urdukeyboard.inputmethod.scissors.CropView;

/** The picture flow: a tab opens CropActivity, the picked picture is cropped, previewed and applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeImageActivityTest {

    /**
     * These are the default preferences that the picture screen writes and the test reads back.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Finds a tab's view by its fragment class. If no attached fragment has that type, it throws
     * AssertionError with the type in the message.
     */
    private static View tab(ChangeImageActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Opens the tab's crop request, picks an 800x600 picture, crops it to the tab's ratio and hands
     * the result back.
     */
    private static String cropAndReturn(ChangeImageActivity screen, int orientation, String fileName,
            float ratio) throws Exception {
        // This intent is kept and passed to receiveResult at the end, so the result answers the
        // same request.
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Portrait sends 0 and landscape sends 1. The -1 default would show that the extra is
        // missing.
        assertEquals(orientation, cropIntent.getIntExtra("ORIENTATION", -1));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // CropActivity is expected to open the image picker as soon as it is created. The result
        // below is delivered against this request.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(10001, pick.requestCode);

        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Opening uri through the crop screen's content resolver now returns these PNG bytes.
        shadowOf(crop.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        CropView view = crop.findViewById(R.id.crop_view);
        // A width of 800 shows that the picked picture reached the crop view at full size.
        assertEquals(800, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        crop.findViewById(R.id.crop_fab).performClick();
        // Cropping completes asynchronously. The loop sleeps and idles the main looper up to 500
        // times, about 5 seconds, until the crop screen finishes.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Result code 2 is what the crop screen returns on success. The same code is passed on
        // unchanged at the end.
        assertEquals(2, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        String path = result.getStringExtra("CROPPED_FILE");
        // Each orientation writes its own file name in the cache directory, so the two crops do
        // not overwrite each other.
        assertEquals(new File(crop.getCacheDir(), fileName).getPath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The crop view and the saved file must both match the tab's ratio within 0.02. For
        // example, a 3.0 landscape crop 800 pixels wide would be about 267 pixels high.
        assertEquals(ratio, (float) view.getWidth() / view.getHeight(), 0.02f);
        assertEquals(ratio, (float) saved.getWidth() / saved.getHeight(), 0.02f);

        // Hands the crop result to the picture screen, then idles the looper so the tab's update
        // runs.
        shadowOf(screen).receiveResult(cropIntent, 2, result);
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    /**
     * Only widths are compared: the width of the decoded file against the width of the bitmap the
     * tab shows.
     */
    private static void assertPreview(View tab, String path) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.backgroundView)).getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeFile(path).getWidth(), shown.getWidth());
    }

    /**
     * After any picture is applied, the picture flag is on, both theme flags are off and the key
     * text is white.
     */
    private void assertPictureFlags() {
        assertTrue(prefs.getBoolean("keyboard_background_imageb", false));
        assertFalse(prefs.getBoolean("keyboard_thame_basic", true));
        assertFalse(prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
    }

    @Test
    public void portraitPictureIsCroppedPreviewedAppliedAndShownAppliedLater() throws Exception {
        // The test starts with the basic theme on, so applying the picture must turn it off.
        prefs.edit().putBoolean("keyboard_thame_basic", true).commit();
        ChangeImageActivity screen = openFromMain(R.id.btnPicture, ChangeImageActivity.class);
        View portrait = tab(screen, PortraitBackgroundFragment.class);
        portrait.findViewById(R.id.chooseImagePortrait).performClick();
        // Portrait uses orientation 0 and a 1.5 crop ratio.
        String path = cropAndReturn(screen, 0, "photo_portrait.jpg", 1.5f);

        TextView status = portrait.findViewById(R.id.apllying);
        assertPreview(portrait, path);
        // After a picture comes back, btnApps is hidden and the status reads "Apply" until the
        // user applies it.
        assertEquals(View.GONE, portrait.findViewById(R.id.btnApps).getVisibility());
        assertEquals("Apply", status.getText().toString());
        portrait.findViewById(R.id.apply).performClick();
        assertEquals(path, prefs.getString("background_portrait", null));
        assertPictureFlags();
        assertEquals("Applied", status.getText().toString());

        // A fresh screen reads the stored path back. It shows the preview and the "Applied" label,
        // and applying again keeps the same path.
        portrait = tab(openFromMain(R.id.btnPicture, ChangeImageActivity.class), PortraitBackgroundFragment.class);
        assertPreview(portrait, path);
        assertEquals("Applied", ((TextView) portrait.findViewById(R.id.apllying)).getText().toString());
        portrait.findViewById(R.id.apply).performClick();
        assertEquals(path, prefs.getString("background_portrait", null));
    }

    @Test
    public void landscapePictureIsCroppedToItsOwnFileAndApplied() throws Exception {
        ChangeImageActivity screen = openFromMain(R.id.btnPicture, ChangeImageActivity.class);
        View landscape = tab(screen, LandscapeFragment.class);
        landscape.findViewById(R.id.btnApps2).performClick();
        // Landscape uses orientation 1 and a 3.0 crop ratio.
        String path = cropAndReturn(screen, 1, "photo_landscape.jpg", 3.0f);

        assertPreview(landscape, path);
        landscape.findViewById(R.id.apply_img).performClick();
        assertEquals(path, prefs.getString("background_landscape", null));
        // Applying a landscape picture leaves the portrait key unset.
        assertEquals("", prefs.getString("background_portrait", ""));
        assertPictureFlags();
        assertEquals("Applied", ((TextView) landscape.findViewById(R.id.apllying2)).getText().toString());

        landscape = tab(openFromMain(R.id.btnPicture, ChangeImageActivity.class), LandscapeFragment.class);
        assertPreview(landscape, path);
        landscape.findViewById(R.id.apply_img).performClick();
        assertEquals(path, prefs.getString("background_landscape", null));
    }
}
