/*
 * Builds a settings screen with one checkbox per locale from the available_languages array, and
 * stores the checked ones as a comma-separated string under the selected_languages preference.
 * onCreate reads that string, builds the locale list with loadAvailableLanguages, and ticks each
 * box whose locale matches a saved entry. onPause walks the boxes in the same order and writes the
 * new string back. Box i and mLanguages entry i describe the same locale, so onPause relies on the
 * screen holding only the boxes onCreate added, in that order.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import urdu.keyboard.urdukeyboard.R;

/**
* An activity to select the input languages.
*/
@SuppressWarnings("deprecation")
public class InputLanguageSelection extends PreferenceActivity {
    /**
     * Compared with the first two letters of each entry, ignoring case, so every country variant
     * of these languages is left out.
     */
    private static final String[] SKIPPED_LANGUAGES = {
            "ko", // Korean
            "ja", // Japanese
            "zh", // Chinese
            "el", // Greek
    };

    /**
     * Plain mutable sets of two-letter codes, filled once by the static block below; lookups in
     * them are case-sensitive.
     */
    public static final Set<String> RTL_LANGUAGES = new HashSet<String>();
    public static final Set<String> ARABIC_SCRIPT_LANGUAGES = new HashSet<String>();
    public static final Set<String> THAI_URDU_LANGUAGES = new HashSet<String>();
    static {
        // RTL means right-to-left writing direction.
        RTL_LANGUAGES.add("ar");
        RTL_LANGUAGES.add("iw");
        RTL_LANGUAGES.add("ur");

        ARABIC_SCRIPT_LANGUAGES.add("ar");
        ARABIC_SCRIPT_LANGUAGES.add("ur");

        THAI_URDU_LANGUAGES.add("th");
        THAI_URDU_LANGUAGES.add("ur");
    }

    /**
     * Index-aligned with the checkboxes on the preference screen: entry i supplies the locale for
     * box i when onPause saves.
     */
    private ArrayList<LanguageItem> mLanguages = new ArrayList<LanguageItem>();
    /**
     * Raw saved value, for example ur_PK,en_US, with a trailing comma after every code.
     */
    private String mSelectedLanguages;

    /**
     * Pairs a display label with its locale; compareTo orders items by label through the shared
     * Collator.
     */
    private static class LanguageItem implements Comparable<Object> {
        /**
         * Created once for the default locale when the class loads, and shared by every item.
         */
        static Collator sCollator = Collator.getInstance();

        String label;
        Locale locale;

        public LanguageItem(String label, Locale locale) {
            this.label = label;
            this.locale = locale;
        }

        @Override
        public int compareTo(Object o) {
            // Casts the argument, so comparing with anything other than a LanguageItem throws
            // ClassCastException.
            return sCollator.compare(this.label, ((LanguageItem)o).label);
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    /**
     * Linear case-insensitive search; an empty array returns false.
     */
    private boolean containsLanguage(String[] entries, String s) {
        for (int j = 0; j < entries.length; ++j) {
            if (entries[j].equalsIgnoreCase(s)) return true;
        }
        return false;
    }

    /**
     * Converts a locale into an internal string representation (for example, {@code en_US}).
     */
    private String localeToString(Locale locale) {
        // An empty country yields only the language, so Locale("en") gives en while Locale("en",
        // "US") gives en_US.
        final String country = locale.getCountry();
        return locale.getLanguage()
                + (TextUtils.isEmpty(country) ? "" : "_" + country);
    }

    private static String getLocaleDisplayName(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // ur_PK gets a fixed label; every other locale is named in its own language and passed
        // through LanguageSwitcher.toTitleCase.
        if (language.equals("ur") && country.equals("PK")) {
            return "Urdu (urdu-pk)";
        } else {
            return LanguageSwitcher.toTitleCase(locale.getDisplayName(locale));
        }
    }

    // Switches the configuration to the locale and back; always reports no dictionary.
    private boolean hasDictionary(Locale locale) {
        boolean ret = false;
        final Resources res = getResources();
        final Configuration conf = res.getConfiguration();
        final Locale saveLocale = conf.locale;

        conf.locale = locale;

        // The saved locale is put back right after the temporary one is applied, so the activity's
        // resources end in their starting configuration.
        res.updateConfiguration(conf, res.getDisplayMetrics());
        conf.locale = saveLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());

        return ret;
    }

    private boolean isLocaleSelected(Locale locale, String[] selectedLocales) {
        // A locale with no country becomes a bare language code and so matches only a bare saved
        // entry.
        String localeString = localeToString(locale);
        for (int j = 0; j < selectedLocales.length; ++j) {
            if (localeString.equalsIgnoreCase(selectedLocales[j])) {
                return true;
            }
        }
        return false;
    }

    ArrayList<LanguageItem> loadAvailableLanguages() {
        final String[] availableLanguages = this.getResources().getStringArray(
                R.array.available_languages);
        // Sorting the raw codes places every variant of a language next to each other, which the
        // previous-item check below depends on.
        Arrays.sort(availableLanguages);
        ArrayList<LanguageItem> languages = new ArrayList<>();
        // Sized for the case where every entry is kept; j counts the slots actually filled.
        LanguageItem[] items = new LanguageItem[availableLanguages.length];
        int j = 0;

        for (int i = 0; i < availableLanguages.length; ++i) {
            final String lang = availableLanguages[i];

            if (lang.length() != 5) continue; // Ignore invalid entries
            int len = lang.length();
            String langCode = lang.substring(0, 2);
            // substring(3) skips index 2 without checking that it is an underscore, so en_US gives
            // language en and country US.
            String countryCode = lang.substring(3, len);
            Locale locale = new Locale(langCode, countryCode);
            if (containsLanguage(SKIPPED_LANGUAGES, langCode)) continue;
            // The first kept entry always becomes an item; after that, a new language is added
            // unless the entry is zz_ZZ, and a repeated language recomputes the previous item's
            // label from its own locale before adding the new one.
            if (j==0){
                items[j++] = new LanguageItem(getLocaleDisplayName(locale), locale);
            } else if (!items[j-1].locale.getLanguage().equals(langCode)) {
                if (!lang.equals("zz_ZZ")) {
                    final String label = getLocaleDisplayName(locale);
                    items[j++] = new LanguageItem(label, locale);
                }
            } else {
                items[j-1].label = getLocaleDisplayName(items[j-1].locale);
                items[j++] = new LanguageItem(getLocaleDisplayName(locale), locale);
            }
        }
        // Copies only the j filled slots, in sorted-code order rather than label order.
        for (int i = 0; i < j; ++i) {
            languages.add(items[i]);
        }
        return languages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.language_prefs);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Used when nothing has been saved yet.
        mSelectedLanguages = sp.getString("selected_languages", "ur_PK,en_US,");
        // split drops trailing empty strings, so ur_PK,en_US, yields two entries.
        String[] languageList = mSelectedLanguages.split(",");
        mLanguages = loadAvailableLanguages();

        PreferenceGroup parent = getPreferenceScreen();
        for (int i = 0; i < mLanguages.size(); ++i) {
            CheckBoxPreference pref = new CheckBoxPreference(this);
            LanguageItem langItem = mLanguages.get(i);
            Locale locale = langItem.locale;
            pref.setTitle(langItem.toString());
            pref.setChecked(isLocaleSelected(locale, languageList));
            if (hasDictionary(locale)) {
                pref.setSummary(R.string.has_dictionary);
            }
            parent.addPreference(pref);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceGroup parent = getPreferenceScreen();
        int count = parent.getPreferenceCount();
        String checkedLanguages = "";
        for (int i = 0; i < count; ++i) {
            // The cast assumes each preference on the screen is a checkbox; the locale comes from
            // mLanguages at the same index.
            CheckBoxPreference pref = (CheckBoxPreference) parent.getPreference(i);
            if (pref.isChecked()) {
                Locale locale = mLanguages.get(i).locale;
                checkedLanguages += localeToString(locale) + ",";
            }
        }
        // Every checked locale appends its code plus a comma, so an empty string means no box was
        // ticked.
        if (checkedLanguages.length() < 1) checkedLanguages = null; // Save null
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // A null value removes the key, so the next onCreate falls back to the ur_PK,en_US,
        // default.
        editor.putString("selected_languages", checkedLanguages);
        // apply writes to disk asynchronously and does not report failure.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
