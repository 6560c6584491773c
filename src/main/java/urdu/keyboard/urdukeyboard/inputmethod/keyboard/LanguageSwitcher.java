package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Keeps the selected input languages ("ur_PK", "en_US", ...) and the current one.
 */
public class LanguageSwitcher {
    private String selectedLanguages;
    private String[] locales;
    private int currentIndex;

    /**
     * Reads selected_languages as InputLanguageSelection writes it. The current language goes
     * back to the first only when the selection has changed.
     */
    public void loadLocales(SharedPreferences prefs) {
        String selected = prefs.getString("selected_languages", "ur_PK,en_US,");
        if (selected.equals(selectedLanguages)) return;
        selectedLanguages = selected;
        locales = selected.split(",");
        currentIndex = 0;
    }

    public String getInputLanguage() {
        return locales[currentIndex];
    }

    public String getNextInputLanguage() {
        return locales[(currentIndex + 1) % locales.length];
    }

    public void next() {
        currentIndex = (currentIndex + 1) % locales.length;
    }

    /**
     * The language's name in that language, for example "English" for en_US.
     */
    public static String getLanguageName(String localeString) {
        Locale locale = new Locale(localeString.split("_")[0]);
        return toTitleCase(locale.getDisplayLanguage(locale));
    }

    public static String toTitleCase(String s) {
        if (s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
