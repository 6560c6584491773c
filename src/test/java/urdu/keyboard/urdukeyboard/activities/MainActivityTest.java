/*
 * Opens the main screen, clicks each of its five buttons in turn and checks which activity each
 * click starts. buttons[i] is paired with screens[i].
 */
package urdu.keyboard.urdukeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.appclasses.ChangeImageActivity;
import urdu.keyboard.urdukeyboard.appclasses.FontsActivity;
import urdu.keyboard.urdukeyboard.appclasses.ThemesActivity;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.IMESettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays are matched by index, so their order must stay aligned.
        int[] buttons = {R.id.btnThemes, R.id.btnBackgrounds, R.id.btnPicture, R.id.btnFonts, R.id.btnSettings};
        Class<?>[] screens = {ThemesActivity.class, BackgroundActivityChange.class, ChangeImageActivity.class,
                FontsActivity.class, IMESettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
