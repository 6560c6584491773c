/*
 * Robolectric tests of the themes screen, opened from the main screen. They check each row's Apply
 * or Applied label and the preferences that a tap on a row's applyImageView writes. The label and
 * row helpers from Screens read a row's label text and view by adapter position. prefs reads the
 * same default preferences the screen writes.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static urdu.keyboard.urdukeyboard.Screens.label;
import static urdu.keyboard.urdukeyboard.Screens.openFromMain;
import static urdu.keyboard.urdukeyboard.Screens.row;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import urdu.keyboard.urdukeyboard.R;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstLaunchAppliesThemeZeroAndATappedThemeIsAppliedAndKept() {
        RecyclerView list = openFromMain(R.id.btnThemes, ThemesActivity.class).findViewById(R.id.cardView);
        // There are six themes. On a first launch with no stored theme, the screen applies theme 0
        // itself, storing keyboard_theme 0 and setting keyboard_thame_basic.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Applied", label(list, 0));
        assertEquals("Apply", label(list, 4));
        assertEquals(0, prefs.getInt("keyboard_theme", -1));
        assertTrue(prefs.getBoolean("keyboard_thame_basic", false));

        // A picture applied since: no theme row is marked; a later launch does not reapply theme 0.
        prefs.edit().putInt("keyboard_theme", 3).putBoolean("keyboard_background_imageb", true).commit();
        // Reopening with theme 3 stored and keyboard_background_imageb set keeps 3 stored and
        // labels row 3 Apply, not Applied.
        list = openFromMain(R.id.btnThemes, ThemesActivity.class).findViewById(R.id.cardView);
        assertEquals(3, prefs.getInt("keyboard_theme", -1));
        assertEquals("Apply", label(list, 3));

        // Applying theme 4 stores its index and key text colour, sets keyboard_thame_basic, and
        // clears keyboard_background_imageb and keyboard_theme_other. Only row 4 is then labelled
        // Applied.
        row(list, 4).findViewById(R.id.applyImageView).performClick();
        assertEquals(4, prefs.getInt("keyboard_theme", -1));
        assertEquals("#187ab7", prefs.getString("key_text_color", null));
        assertTrue(prefs.getBoolean("keyboard_thame_basic", false));
        assertFalse(prefs.getBoolean("keyboard_background_imageb", true));
        assertFalse(prefs.getBoolean("keyboard_theme_other", true));
        assertEquals("Applied", label(list, 4));
        assertEquals("Apply", label(list, 3));
    }

    @Test
    public void eachThemeStoresItsKeyTextColour() {
        RecyclerView list = openFromMain(R.id.btnThemes, ThemesActivity.class).findViewById(R.id.cardView);
        // The expected key_text_color for each theme by index; the strings are compared exactly,
        // letter case included.
        String[] colours = {"#FFFFFF", "#000000", "#000000", "#FFFFFF", "#187ab7", "#FFFFFF"};
        for (int i = 0; i < colours.length; i++) {
            row(list, i).findViewById(R.id.applyImageView).performClick();
            assertEquals("theme " + i, i, prefs.getInt("keyboard_theme", -1));
            assertEquals("theme " + i, colours[i], prefs.getString("key_text_color", null));
        }
    }
}
