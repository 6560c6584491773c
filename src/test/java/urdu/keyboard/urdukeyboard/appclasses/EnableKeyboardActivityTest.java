/*
 * Checks the two-step keyboard setup screen against Robolectric's input method manager and secure
 * settings. While the keyboard is not enabled, the screen shows step one, whose prompt opens a
 * dialog leading to the input method settings. Once the keyboard is enabled, it shows step two,
 * whose prompt opens the system keyboard picker. When the keyboard becomes the default and the
 * window gains focus, the screen starts MainActivity with CLEAR_TOP, finishes and increments a
 * usage counter. A setup screen created afterwards forwards straight to MainActivity.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Collections;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.activities.MainActivity;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.LatinIME;

/**
 * Registering PickerShadow here makes every InputMethodManager in these tests use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnableKeyboardActivityTest.PickerShadow.class)
public class EnableKeyboardActivityTest {

    /** Counts the input-method picker openings, which the framework leaves unobservable. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * The count is static and is never reset automatically, so the test that reads it sets it
         * to 0 first.
         */
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            // The call is counted here in place of showing a real picker.
            pickerShown++;
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void enableKeyboard() {
        // Marks this package's LatinIME as enabled by giving the shadow a one-entry enabled list,
        // which the setup screen is expected to read.
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        ((ShadowInputMethodManager) Shadow.extract(imm)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app().getPackageName(), LatinIME.class.getName(), "Urdu", null)));
    }

    private static int image(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, so step images can be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void disabledKeyboardShowsStepOneWhosePromptOpensInputMethodSettings() {
        EnableKeyboardActivity setup = Robolectric.buildActivity(EnableKeyboardActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.enableKeyboardPrompt).getVisibility());
        // Step one shows these two images while the keyboard is disabled.
        assertEquals(R.drawable.ic_faaalkry, image(setup, R.id.stepOneImage));
        assertEquals(R.drawable.ic_btndisab2, image(setup, R.id.actionImage));

        setup.findViewById(R.id.enableKeyboardPrompt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button is expected to dismiss the dialog and start the input method
        // settings.
        dialog.findViewById(R.id.openSettingsButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
    }

    @Test
    public void enabledKeyboardShowsStepTwoWhosePromptOpensThePicker() {
        enableKeyboard();
        EnableKeyboardActivity setup = Robolectric.buildActivity(EnableKeyboardActivity.class).setup().get();
        assertEquals(View.GONE, setup.findViewById(R.id.enableKeyboardPrompt).getVisibility());
        assertEquals(R.drawable.ic_muntikhibkry, image(setup, R.id.stepOneImage));
        assertEquals(R.drawable.ic_buttonenab2, image(setup, R.id.actionImage));

        // Resets the static counter so that the check below counts only this click.
        PickerShadow.pickerShown = 0;
        setup.findViewById(R.id.selectKeyboardPrompt).performClick();
        assertEquals(1, PickerShadow.pickerShown);
        // Gaining focus while LatinIME is enabled but not the default must start nothing.
        setup.onWindowFocusChanged(true);
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void becomingTheDefaultOpensMainActivityAndCountsIt() {
        enableKeyboard();
        ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
        EnableKeyboardActivity setup = controller.get();
        // Making LatinIME the default means storing its short component name under
        // default_input_method.
        Settings.Secure.putString(setup.getContentResolver(), "default_input_method",
                new ComponentName(setup, LatinIME.class).flattenToShortString());
        controller.windowFocusChanged(true);
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(setup.isFinishing());
        // Losing focus afterwards starts nothing more.
        controller.windowFocusChanged(false);
        assertNull(shadowOf(setup).getNextStartedActivity());
        // After the single switch to the default keyboard, the easyboscount counter in
        // usage_counter reads 1.
        assertEquals(1, setup.getSharedPreferences("usage_counter", Context.MODE_PRIVATE).getInt("easyboscount", 0));

        // Only create() runs, with no resume or focus change, so the forward to MainActivity must
        // happen during creation.
        EnableKeyboardActivity later = Robolectric.buildActivity(EnableKeyboardActivity.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
