package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

/**
 * What the voice view reads from the keyboard service: its keyboard view, languages and colours.
 */
public interface KeyboardHost {
    SoftKeyboardView keyboardView();

    String primaryLanguage();

    String secondaryLanguage();

    int backgroundColor();

    int keyColor();
}
