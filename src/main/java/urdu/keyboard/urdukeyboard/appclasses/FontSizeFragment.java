/*
 * Shows a live preview keyboard where the user picks the key text size, and stores that size and a
 * matching size option in the shared preferences held by FontsActivity. onCreateView binds the
 * views, paints the theme and wires three inputs that all write the shared textSize field: the
 * discrete seek bar, its step buttons and a radio group of four fixed sizes. Each input then calls
 * applyTextSize to update the preview and saveTextSize to persist it. refresh reloads font,
 * colour, size and option from preferences, so it needs onCreateView to have bound the views
 * first.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.KeyboardThemes;

public class FontSizeFragment extends Fragment implements PageRefreshable, View.OnClickListener {


    /**
     * textSize is the one size value that the seek bar, the step buttons, the radio group and
     * refresh all overwrite; whichever writes last wins.
     */
    private int keyboardTheme, fontIndex, textSize;

    private String textColor;
    String sizeOption;
    private Typeface typeface;
    private TextView sizeLabel;
    private RadioGroup sizeGroup;
    private RadioButton smallRadio, mediumRadio, largeRadio, hugeRadio;
    private Button capsKey,symKey;
    private ImageView shiftKey, deleteKey, switchLangKey, spaceKey, nextKey;
    /**
     * Holds the 26 letter keys of the preview. Slots stay null until bindKeys fills them, and
     * every loop over this array needs that to have happened.
     */
    private Button keys[] = new Button[26];
    private LinearLayout keyboardView, topView;
    private DiscreteSeekBar seekBar;


    // Paints the preview keyboard in the colours of the given theme index; unknown themes are left as they are.
    private void applyTheme(int theme) {
        // Themes 0 to 3 are handled. Any other index returns early, so the caps and next keys
        // below are painted only for known themes. Theme 0 uses a dark space icon, while themes 1
        // to 3 use a light one.
        int i, keyNormal, shiftKeyNormal;

        switch (theme) {

            case 0:

                for (i = 0; i < keys.length; i++) {
                    keys[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_holo_dark);
                topView.setBackgroundResource(R.color.candidate_background_holo);
                shiftKeyNormal = R.drawable.btn_keyboard_key_normal_holo_dark;


                shiftKey.setBackgroundResource(shiftKeyNormal);
                deleteKey.setBackgroundResource(shiftKeyNormal);
                symKey.setBackgroundResource(shiftKeyNormal);
                switchLangKey.setBackgroundResource(shiftKeyNormal);
                spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_holo_light);
                spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_dark);

                break;

            case 1:

                keyNormal = R.drawable.btn_keyboard_key_normal_red_light;
                shiftKeyNormal = R.drawable.btn_keyboard_key_normal_red_dark;
                for (i = 0; i < keys.length; i++) {
                    keys[i].setBackgroundResource(keyNormal);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_red);
                topView.setBackgroundResource(R.color.candidate_background_red);
                shiftKey.setBackgroundResource(shiftKeyNormal);
                deleteKey.setBackgroundResource(shiftKeyNormal);
                symKey.setBackgroundResource(shiftKeyNormal);
                switchLangKey.setBackgroundResource(shiftKeyNormal);
                spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_red_light);
                spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

                break;

            case 2:

                keyNormal = R.drawable.btn_keyboard_key_normal_blue_light;
                shiftKeyNormal = R.drawable.btn_keyboard_key_normal_blue_dark;
                for (i = 0; i < keys.length; i++) {
                    keys[i].setBackgroundResource(keyNormal);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_blue);
                topView.setBackgroundResource(R.color.candidate_background_blue);
                shiftKey.setBackgroundResource(shiftKeyNormal);
                deleteKey.setBackgroundResource(shiftKeyNormal);
                symKey.setBackgroundResource(shiftKeyNormal);
                switchLangKey.setBackgroundResource(shiftKeyNormal);
                spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_blue_light);
                spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

                break;

            case 3:

                keyNormal = R.drawable.btn_keyboard_key_normal_hex_light;
                shiftKeyNormal = R.drawable.btn_keyboard_key_normal_hex_dark;
                for (i = 0; i < keys.length; i++) {
                    keys[i].setBackgroundResource(keyNormal);
                }
                keyboardView.setBackgroundResource(R.color.keyboard_background_hex);
                topView.setBackgroundResource(R.color.candidate_background_hex);
                shiftKey.setBackgroundResource(shiftKeyNormal);
                deleteKey.setBackgroundResource(shiftKeyNormal);
                symKey.setBackgroundResource(shiftKeyNormal);
                switchLangKey.setBackgroundResource(shiftKeyNormal);
                spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_hex_light);
                spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

                break;

            default:
                return;
        }

        capsKey.setBackgroundResource(shiftKeyNormal);
        nextKey.setBackgroundResource(shiftKeyNormal);
    }

    /**
     * Fills every slot of keys in a fixed order. After that it applies the theme and typeface,
     * because both loop over keys. fontIndex here is whatever the last refresh loaded, or 0 before
     * any refresh.
     */
    private void bindKeys(View v) {


        keys[0] = v.findViewById(R.id.xP);
        keys[1] = v.findViewById(R.id.xH);
        keys[2] = v.findViewById(R.id.xY);
        keys[3] = v.findViewById(R.id.Xha);
        keys[4] = v.findViewById(R.id.xYY);
        keys[5] = v.findViewById(R.id.xT);
        keys[6] = v.findViewById(R.id.xR);
        keys[7] = v.findViewById(R.id.xE);
        keys[8] = v.findViewById(R.id.xW);
        keys[9] = v.findViewById(R.id.xQ);
        keys[10] = v.findViewById(R.id.x1L);
        keys[11] = v.findViewById(R.id.x1K);
        keys[12] = v.findViewById(R.id.x1J);
        keys[13] = v.findViewById(R.id.x1H);
        keys[14] = v.findViewById(R.id.x1G);
        keys[15] = v.findViewById(R.id.x1F);
        keys[16] = v.findViewById(R.id.x1D);
        keys[17] = v.findViewById(R.id.x1S);
        keys[18] = v.findViewById(R.id.x1A);
        keys[19] = v.findViewById(R.id.X2lm);
        keys[20] = v.findViewById(R.id.x2n);
        keys[21] = v.findViewById(R.id.x2B);
        keys[22] = v.findViewById(R.id.x2T);
        keys[23] = v.findViewById(R.id.x2CH);
        keys[24] = v.findViewById(R.id.x2SH);
        keys[25] = v.findViewById(R.id.x2Z);

        // keyboardTheme must already be read from preferences, and the modifier views looked up,
        // before this call; onCreateView does both first.
        applyTheme(keyboardTheme);
        applyTypeface(getActivity(), fontIndex);
    }


    /**
     * Needs textColor to be loaded by refresh beforehand, because calling equals on a null
     * textColor would throw.
     */
    private void updateKeyTextColor() {
        for (int i = 0; i < keys.length; i++) {
            if (textColor.equals("")) {
                keys[i].setTextColor(getResources().getColor(R.color.key_text_color_dark));
            } else {
                keys[i].setTextColor(getResources().getColor(R.color.key_text_color_dark));
            }
        }
    }

    /**
     * The loaded typeface is kept in a field and set on the letter keys only, not on the caps key.
     */
    private void applyTypeface(Context context, int fontIndex) {
        typeface = KeyboardThemes.loadFontTypeface(context, fontIndex);
        for (int i = 0; i < keys.length; i++) {
            keys[i].setTypeface(typeface);
        }
    }

    /**
     * Pushes textSize onto each letter key, the caps key, the numeric label and the seek bar
     * position, so all four show the same number.
     */
    private void applyTextSize() {
        for (int i = 0; i < keys.length; i++) {
            keys[i].setTextSize(textSize);
            capsKey.setTextSize(textSize);
            sizeLabel.setText("" + textSize);
            seekBar.setProgress(textSize);
        }
    }

    /**
     * Turns the stored option string into a checked radio. An empty string counts as medium, and
     * any other unknown string leaves the group as it is.
     */
    private void selectSizeOptionRadio() {

        RadioButton selectedRadio = null;

        if (sizeOption.equals("small")) {
            selectedRadio = smallRadio;
        } else if (sizeOption.equals("medium") || sizeOption.equals("")) {
            selectedRadio = mediumRadio;
        } else if (sizeOption.equals("large")) {
            selectedRadio = largeRadio;
        } else if (sizeOption.equals("huge")) {
            selectedRadio = hugeRadio;
        } else {
            return;
        }
        // When this radio was not already checked, the group listener runs and resets textSize to
        // the option's fixed size. For example, a stored size of 27 with the option large becomes
        // 25 and is saved.
        selectedRadio.setChecked(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Brings the radio group into line with the last chosen size as the fragment leaves, using
        // the same ranges as after a seek-bar drag.
        selectRadioForTextSize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a size to a bucket: 15 to 19 is small, 20 to 24 is medium, 25 to 29 is large and
     * exactly 30 is huge. For example, 22 checks medium and 31 or 14 changes nothing.
     */
    public void selectRadioForTextSize() {


        RadioButton selectedRadio = null;

        if (textSize >= 15 && textSize < 20) {
            selectedRadio = smallRadio;
        } else if (textSize >= 20 && textSize < 25) {
            selectedRadio = mediumRadio;
        } else if (textSize >= 25 && textSize < 30) {
            selectedRadio = largeRadio;
        } else if (textSize == 30) {
            selectedRadio = hugeRadio;
        } else {
            return;
        }
        // Checking a radio that was not already checked fires the group's listener, which saves the
        // option but resets textSize to its fixed value, so the chosen size is put back and saved.
        int chosenSize = textSize;
        selectedRadio.setChecked(true);
        if (textSize != chosenSize) {
            textSize = chosenSize;
            applyTextSize();
            saveTextSize();
        }

    }

    /**
     * Writes through the editor shared with FontsActivity. commit writes synchronously, so the
     * size is stored before the call returns.
     */
    public void saveTextSize() {
        FontsActivity.prefsEditor.putInt("keyboard_key_text_size", textSize);
        FontsActivity.prefsEditor.commit();
    }


    @Override
    public void refresh() {
        // The defaults apply when nothing is stored yet: font 0, an empty colour, size 20 and the
        // option medium.
        fontIndex = FontsActivity.prefs.getInt("keyboard_font", 0);
        textColor = FontsActivity.prefs.getString("key_text_color", "");
        textSize = FontsActivity.prefs.getInt("keyboard_key_text_size", 20);
        sizeOption = FontsActivity.prefs.getString("key_text_size_radio", "medium");

        applyTypeface(getActivity(), fontIndex);
        updateKeyTextColor();
        applyTextSize();
        // Runs last, so a radio change here can replace the size that was just loaded with that
        // option's fixed value.
        selectSizeOptionRadio();
    }

    /**
     * Both step buttons nudge the bar by one, and the final value is then read back from the bar.
     * Any other clicked view just re-applies and re-saves the bar's current value.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.seek_bar_down:
                seekBar.setProgress(seekBar.getProgress() - 1);
                break;
            case R.id.seek_bar_up:
                seekBar.setProgress(seekBar.getProgress() + 1);
                break;
        }

        textSize = seekBar.getProgress();
        // applyTextSize also sets this label, so the text ends up the same either way.
        sizeLabel.setText("" + textSize);
        applyTextSize();
        saveTextSize();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        final View v = inflater.inflate(R.layout.tab_font_size, container, false);

        // Read before bindKeys, because bindKeys paints the preview with this theme.
        keyboardTheme = FontsActivity.prefs.getInt("keyboard_theme", 0);

        sizeLabel = v.findViewById(R.id.key_text_size);
        sizeGroup = v.findViewById(R.id.text_size_radio_group);

        smallRadio = v.findViewById(R.id.small);
        mediumRadio = v.findViewById(R.id.medium);
        largeRadio = v.findViewById(R.id.large);
        hugeRadio = v.findViewById(R.id.huge);

        capsKey = v.findViewById(R.id.cST);
        shiftKey = v.findViewById(R.id.shift);
        deleteKey = v.findViewById(R.id.delete);
        symKey = v.findViewById(R.id.sym);
        switchLangKey = v.findViewById(R.id.switchLng);
        spaceKey = v.findViewById(R.id.space);
        nextKey = v.findViewById(R.id.next);

        keyboardView = v.findViewById(R.id.kb_view);
        topView = v.findViewById(R.id.top_view);

        seekBar = v.findViewById(R.id.discrete_seekbar);


        // Multiplying by 1 leaves the value unchanged, so the seek bar bubble shows the raw
        // progress as the text size.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int progress) {
                return progress * 1;
            }
        });

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only records the value while it moves; applying and saving happen in
                // onStopTrackingTouch, once the bar is let go.
                textSize = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Applies, saves and then syncs the radio in that order. If the radio changes, its
                // listener resets the size, and selectRadioForTextSize puts the dragged value back
                // and saves it again.
                applyTextSize();
                saveTextSize();
                selectRadioForTextSize();
            }
        });

        // Must come after the modifier keys, keyboardView and topView are looked up, because
        // applyTheme writes to all of them.
        bindKeys(v);

        v.findViewById(R.id.seek_bar_down).setOnClickListener(this);
        v.findViewById(R.id.seek_bar_up).setOnClickListener(this);


        // Each option maps to a fixed size: small 15, medium 20, large 25, huge 30. These sizes
        // are the lower bounds of the ranges in selectRadioForTextSize, so a click and a later
        // sync agree.
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                String sizeText = null;

                switch (checkedId) {

                    case R.id.small:
                        sizeText = "small";
                        textSize = 15;
                        break;

                    case R.id.medium:
                        sizeText = "medium";
                        textSize = 20;
                        break;

                    case R.id.large:
                        sizeText = "large";
                        textSize = 25;
                        break;

                    case R.id.huge:
                        sizeText = "huge";
                        textSize = 30;
                        break;
                }

                // The option string is committed first, and the size follows through saveTextSize,
                // so both preferences change on every radio switch.
                FontsActivity.prefsEditor.putString("key_text_size_radio", sizeText);
                FontsActivity.prefsEditor.commit();

                applyTextSize();
                saveTextSize();
            }
        });

        return v;
    }
}
