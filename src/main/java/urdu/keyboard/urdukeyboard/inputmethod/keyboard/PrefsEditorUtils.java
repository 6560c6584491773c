package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.SharedPreferences;

public class PrefsEditorUtils {

    public static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
