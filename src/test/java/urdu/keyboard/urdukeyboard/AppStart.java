package urdu.keyboard.urdukeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import urdu.keyboard.urdukeyboard.activities.SplashScreen;
import urdu.keyboard.urdukeyboard.appclasses.EnableKeyboardActivity;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.LatinIME;

/**
 * The start (README): Robolectric, as the Android host, creates the application, starts the
 * launcher activity, follows it into the keyboard setup screen and binds the keyboard service as
 * Android binds an input method, saving a PNG of each screen under target/screens/.
 * The plain test run leaves this class out; run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        save("splash", splash.getWindow().getDecorView());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash screen opened: " + next.getComponent().getClassName());
        Activity setup = Robolectric.buildActivity(EnableKeyboardActivity.class, next).setup().get();
        save("keyboard_setup", setup.getWindow().getDecorView());

        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.onCreateCandidatesView();
        ime.onCreateInputView();
        EditorInfo field = new EditorInfo();
        field.inputType = InputType.TYPE_CLASS_TEXT;
        field.packageName = "urdu.keyboard.urdukeyboard";
        ime.onStartInput(field, false);
        ime.showWindow(true);
        ime.onStartInputView(field, false);
        shadowOf(Looper.getMainLooper()).idle();
        save("keyboard", ime.getWindow().getWindow().getDecorView());
    }

    private void save(String name, View view) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + name + " -> " + file.getPath());
    }
}
