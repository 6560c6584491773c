package urdu.keyboard.urdukeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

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
@Config(qualifiers = "nokeys")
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

        // Android's part in binding an input method: create it, hand it a window token, start
        // input on a text field and ask it to show itself.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod binding = ime.onCreateInputMethodInterface();
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        EditText text = new EditText(setup);
        EditorInfo field = new EditorInfo();
        InputConnection connection = text.onCreateInputConnection(field);
        binding.startInput(connection, field);
        binding.showSoftInput(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        save("keyboard", ime.getWindow().getWindow().getDecorView());
    }

    private void save(String name, View view) throws Exception {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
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
