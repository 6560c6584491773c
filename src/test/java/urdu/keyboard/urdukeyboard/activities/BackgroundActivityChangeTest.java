/*
 * Checks the backgrounds list opened from the main screen. The list holds ten built-in backgrounds
 * plus one row per image in the .keyboardThemes folder on external storage. Each row is labelled
 * "Apply" or "Applied" from the stored preferences. Applying a row is expected to store its
 * position and to set the theme flags and key text colour that the keyboard reads.
 */
package urdu.keyboard.urdukeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static urdu.keyboard.urdukeyboard.Screens.label;
import static urdu.keyboard.urdukeyboard.Screens.openFromMain;
import static urdu.keyboard.urdukeyboard.Screens.row;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import urdu.keyboard.urdukeyboard.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundActivityChangeTest {

    /**
     * These are the default preferences that the backgrounds screen reads and writes.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void listsBuiltInsAndThemeFilesAndAppliesOne() throws Exception {
        // A 40x20 PNG written here adds one file row after the built-in rows.
        File dir = new File(Environment.getExternalStorageDirectory(), ".keyboardThemes");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mine.png"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the Themes screen leaves it: a basic theme is applied, so no background is marked.
        prefs.edit().putBoolean("keyboard_thame_basic", true).commit();
        // cardView22 is the RecyclerView holding the background rows.
        RecyclerView list = openFromMain(R.id.btnBackgrounds, BackgroundActivityChange.class).findViewById(R.id.cardView22);
        // There are 10 built-in rows plus 1 file row, giving 11.
        assertEquals(11, list.getAdapter().getItemCount());
        // Row 10 is the file row. Its cover must have been decoded from mine.png.
        assertNotNull(((ImageView) row(list, 10).findViewById(R.id.coverImageView)).getDrawable());
        // With the basic theme flag set, no row is marked, so row 0 reads "Apply".
        assertEquals("Apply", label(list, 0));

        // Clicking the apply image of row 10 applies the file background.
        row(list, 10).findViewById(R.id.applyImageView).performClick();
        // After applying, the stored position is 10, the picture flag is cleared, the basic theme
        // is off, the other theme is on and the key text is white.
        assertEquals(10, prefs.getInt("keyboard_background", -1));
        assertFalse(prefs.getBoolean("keyboard_background_imageb", true));
        assertFalse(prefs.getBoolean("keyboard_thame_basic", true));
        assertTrue(prefs.getBoolean("keyboard_theme_other", false));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        // Only the applied row is relabelled; row 0 still reads "Apply".
        assertEquals("Applied", label(list, 10));
        assertEquals("Apply", label(list, 0));
    }

    @Test
    public void withoutThemesFolderListsTheTenBuiltInsAndMarksTheStoredOne() {
        // A stored position of 7 together with the other-theme flag should mark row 7.
        prefs.edit().putInt("keyboard_background", 7).putBoolean("keyboard_theme_other", true).commit();
        RecyclerView list = openFromMain(R.id.btnBackgrounds, BackgroundActivityChange.class).findViewById(R.id.cardView22);
        // Without the themes folder the list holds only the ten built-ins, at positions 0 to 9.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) row(list, 9).findViewById(R.id.coverImageView)).getDrawable());
        assertEquals("Applied", label(list, 7));
        assertEquals("Apply", label(list, 0));
    }
}
