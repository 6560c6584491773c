/*
 * A settings screen that inflates the ime_settings preferences XML after the base fragment's
 * onCreate has run.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.os.Bundle;

import app.settings.PreferencesFragment;
import urdu.keyboard.urdukeyboard.R;

public class SettingsFragment extends PreferencesFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflatePreferences(R.xml.ime_settings);
    }
}
