package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, for each typed word, the suggestion last picked for it. Kept in memory only.
 */
public class TypingTracker {
    private static final Map<String, String> selections = new HashMap<String, String>();

    public static void recordSelection(CharSequence typed, CharSequence picked) {
        selections.put(typed.toString(), picked.toString());
    }

    /**
     * Null when nothing was picked for the word.
     */
    public static String getSelection(String typed) {
        return selections.get(typed);
    }
}
