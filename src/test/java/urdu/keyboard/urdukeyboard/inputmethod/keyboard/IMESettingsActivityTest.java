/*
 * Robolectric tests of the keyboard settings screen: its preference list, and the ways back to
 * MainActivity. The first test clicks list rows as a user would, then checks the stored easy_urdu
 * flag and the language screen that opens. The second test checks that both the back key and the
 * toolbar's touchable views start MainActivity and finish the screen.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class IMESettingsActivityTest {

    @Test
    public void listsVoiceOptionAndLanguagesEntry() {
        IMESettingsActivity settings = Robolectric.buildActivity(IMESettingsActivity.class).setup().get();
        // Idling lets the preference list's adapter fill before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("easy_urdu", ((Preference) list.getAdapter().getItem(0)).getKey());

        // Clicking row 0 stores easy_urdu as true, up from its false default.
        list.performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("easy_urdu", false));
        // Row 1 starts InputLanguageSelection.
        list.performItemClick(null, 1, 1);
        assertEquals(InputLanguageSelection.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAndToolbarArrowGoToMainActivity() {
        IMESettingsActivity settings = Robolectric.buildActivity(IMESettingsActivity.class).setup().get();
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        // A fresh activity is built because the first one is already finishing.
        IMESettingsActivity other = Robolectric.buildActivity(IMESettingsActivity.class).setup().get();
        // Clicks every touchable view in the toolbar, which reaches the navigation arrow without
        // knowing its id.
        for (View button : other.findViewById(R.id.toolbar).getTouchables()) {
            button.performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
