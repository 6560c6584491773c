/*
 * Robolectric tests of the language selection screen, which shows one checkbox per keyboard
 * language. The selection is saved when the activity pauses, under selected_languages, as locale
 * codes each followed by a comma. box fetches the checkbox at an index from the live preference
 * screen.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InputLanguageSelectionTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static CheckBoxPreference box(ActivityController<InputLanguageSelection> screen, int i) {
        return (CheckBoxPreference) screen.get().getPreferenceScreen().getPreference(i);
    }

    @Test
    public void oneCheckboxPerLanguageSavedOnPause() {
        ActivityController<InputLanguageSelection> screen = Robolectric.buildActivity(InputLanguageSelection.class).setup();
        // There are two languages, English first and Urdu second. With nothing stored, both start
        // checked.
        assertEquals(2, screen.get().getPreferenceScreen().getPreferenceCount());
        assertEquals("English (United States)", box(screen, 0).getTitle());
        assertEquals("Urdu (urdu-pk)", box(screen, 1).getTitle());
        assertTrue(box(screen, 0).isChecked());
        assertTrue(box(screen, 1).isChecked());

        // The save happens on pause. With English unchecked, the stored list is ur_PK followed by
        // its comma.
        box(screen, 0).setChecked(false);
        screen.pause();
        assertEquals("ur_PK,", prefs.getString("selected_languages", null));
    }

    @Test
    public void storedSelectionIsShownAndClearingAllRestoresTheDefault() {
        // A stored list holding only en_US checks English and leaves Urdu unchecked.
        prefs.edit().putString("selected_languages", "en_US,").commit();
        ActivityController<InputLanguageSelection> screen = Robolectric.buildActivity(InputLanguageSelection.class).setup();
        assertTrue(box(screen, 0).isChecked());
        assertFalse(box(screen, 1).isChecked());

        // Unchecking the last box leaves nothing selected. On pause the key is removed rather than
        // stored empty, so the next screen falls back to the default of every language checked.
        box(screen, 0).setChecked(false);
        screen.pause();
        assertFalse(prefs.contains("selected_languages"));
        ActivityController<InputLanguageSelection> again = Robolectric.buildActivity(InputLanguageSelection.class).setup();
        assertTrue(box(again, 0).isChecked());
        assertTrue(box(again, 1).isChecked());
    }
}
