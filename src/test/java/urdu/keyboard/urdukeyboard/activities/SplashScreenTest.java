/*
 * Checks the splash screen's timer and its first-launch privacy policy link while Robolectric's
 * main looper is paused and advanced by pass. On the first launch the policy text is visible and
 * holds one clickable "Privacy Policy" span that starts a view intent. After 2000 ms of looper
 * time the splash starts EnableKeyboardActivity once and finishes. A later launch hides the policy
 * text. Pausing stops the timer, and resuming waits the full 2000 ms again.
 */
package urdu.keyboard.urdukeyboard.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.appclasses.EnableKeyboardActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static void pass(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String nextScreen(SplashScreen splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Returns null when nothing was started. The intent is consumed, so a second call checks
        // that no further start happened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsPolicyLinkThenOpensKeyboardSetup() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView policy = splash.findViewById(R.id.policyText);
        assertEquals(View.VISIBLE, policy.getVisibility());
        // LinkMovementMethod is what routes touches on the text to its ClickableSpan.
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span is clicked directly. It is expected to start ACTION_VIEW with the policy
        // address.
        links[0].onClick(policy);
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/privacy-policy", browser.getDataString());

        // Waiting 1900 ms and then 100 ms pins the delay to exactly 2000 ms: nothing has started
        // at 1900 ms, and the setup screen starts at 2000 ms.
        pass(1900);
        assertNull(nextScreen(splash));
        pass(100);
        assertEquals(EnableKeyboardActivity.class.getName(), nextScreen(splash));
        // There is only one start, and the splash finishes afterwards.
        assertNull(nextScreen(splash));
        assertTrue(splash.isFinishing());

        // A second splash in the same test is expected to know that the first launch has happened
        // and to hide the policy text.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.policyText).getVisibility());
    }

    @Test
    public void pauseStopsTheTimerAndResumeWaitsTheFullDelayAgain() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // 1500 ms pass before the pause. If the timer kept only its remaining 500 ms, the setup
        // screen would start soon after resume, but the test finds nothing at 1900 ms.
        pass(1500);
        controller.pause();
        // 3000 ms pass while the screen is paused, and nothing must start.
        pass(3000);
        assertNull(nextScreen(controller.get()));
        controller.resume();
        pass(1900);
        assertNull(nextScreen(controller.get()));
        pass(100);
        assertEquals(EnableKeyboardActivity.class.getName(), nextScreen(controller.get()));
    }
}
