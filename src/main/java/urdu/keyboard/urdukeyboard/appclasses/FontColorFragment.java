/*
 * Drives a preview keyboard on a tab where the user picks the key text colour. onCreateView
 * inflates the layout, binds the 26 letter buttons and the function keys, and paints them with the
 * stored theme. It also wires two GradientView pickers: colour changes from the bottom picker
 * recolour the letter keys and are written to FontsActivity.prefs. refresh re-reads text size,
 * font and colour from the same static preferences and reapplies them, so it must only run after
 * onCreateView has bound the views.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.KeyboardThemes;
import urdu.keyboard.urdukeyboard.picker.GradientView;

public class FontColorFragment extends Fragment
        implements PageRefreshable {

    private GradientView topGradient, bottomGradient;
    /**
     * Colour string loaded from the key_text_color preference; the empty default means nothing has
     * been saved yet.
     */
    private String keyTextColor;
    /**
     * Letter keys in the order bindKeys fills them; every apply loop touches all 26 slots, so each
     * must be bound before any of those methods runs.
     */
    private Button[] keyButtons = new Button[26];
    /**
     * Last colour reported by the bottom picker, as "#" plus uppercase hex; it starts as black and
     * only the listener rewrites it.
     */
    private String textColorHex = "#000000";

    private int keyboardTheme;
    /**
     * Both are loaded in refresh, from keyboard_font (default 0) and keyboard_key_text_size
     * (default 20); the size goes to setTextSize, which reads a bare float as scaled pixels.
     */
    private int fontIndex, keyTextSize;
    private Typeface typeface;

    private Button capsKey, symbolKey;
    private ImageView shiftKey, deleteKey, switchLanguageKey, spaceKey, nextKey;
    private LinearLayout keyboardView, topView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Themes: 0 = holo, 1 = red, 2 = blue, 3 = hex; any other value leaves the preview unchanged.
    private void applyTheme(int theme) {
        // Each branch gives letter keys a light key drawable and the function keys a dark one;
        // only theme 0 uses the dark space icon, the others use the light one.
        if (theme == 0) {
            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_light);
            }
            keyboardView.setBackgroundResource(R.color.keyboard_background_holo_dark);
            topView.setBackgroundResource(R.color.candidate_background_holo);
            shiftKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
            deleteKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
            symbolKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
            switchLanguageKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
            spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_holo_light);
            spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_dark);

            capsKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
            nextKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_holo_dark);
        } else if (theme == 1) {
            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_light);
            }
            keyboardView.setBackgroundResource(R.color.keyboard_background_red);
            topView.setBackgroundResource(R.color.candidate_background_red);
            shiftKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
            deleteKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
            symbolKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
            switchLanguageKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
            spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_red_light);
            spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

            capsKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
            nextKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_red_dark);
        } else if (theme == 2) {
            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_light);
            }
            keyboardView.setBackgroundResource(R.color.keyboard_background_blue);
            topView.setBackgroundResource(R.color.candidate_background_blue);
            shiftKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
            deleteKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
            symbolKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
            switchLanguageKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
            spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_blue_light);
            spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

            capsKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
            nextKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_blue_dark);
        } else if (theme == 3) {
            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_light);
            }
            keyboardView.setBackgroundResource(R.color.keyboard_background_hex);
            topView.setBackgroundResource(R.color.candidate_background_hex);
            shiftKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
            deleteKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
            symbolKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
            switchLanguageKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
            spaceKey.setBackgroundResource(R.drawable.btn_keyboard_key_space_normal_hex_light);
            spaceKey.setImageResource(R.drawable.sym_keyboard_space_holo_light);

            capsKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
            nextKey.setBackgroundResource(R.drawable.btn_keyboard_key_normal_hex_dark);
        }
    }

    private void bindKeys(View view) {
        // Slot order follows these ids as they stand; the array length is fixed at 26, so adding a
        // letter key means growing the array too.
        keyButtons[0] = view.findViewById(R.id.xP);
        keyButtons[1] = view.findViewById(R.id.xH);
        keyButtons[2] = view.findViewById(R.id.xY);
        keyButtons[3] = view.findViewById(R.id.Xha);
        keyButtons[4] = view.findViewById(R.id.xYY);
        keyButtons[5] = view.findViewById(R.id.xT);
        keyButtons[6] = view.findViewById(R.id.xR);
        keyButtons[7] = view.findViewById(R.id.xE);
        keyButtons[8] = view.findViewById(R.id.xW);
        keyButtons[9] = view.findViewById(R.id.xQ);
        keyButtons[10] = view.findViewById(R.id.x1L);
        keyButtons[11] = view.findViewById(R.id.x1K);
        keyButtons[12] = view.findViewById(R.id.x1J);
        keyButtons[13] = view.findViewById(R.id.x1H);
        keyButtons[14] = view.findViewById(R.id.x1G);
        keyButtons[15] = view.findViewById(R.id.x1F);
        keyButtons[16] = view.findViewById(R.id.x1D);
        keyButtons[17] = view.findViewById(R.id.x1S);
        keyButtons[18] = view.findViewById(R.id.x1A);
        keyButtons[19] = view.findViewById(R.id.X2lm);
        keyButtons[20] = view.findViewById(R.id.x2n);
        keyButtons[21] = view.findViewById(R.id.x2B);
        keyButtons[22] = view.findViewById(R.id.x2T);
        keyButtons[23] = view.findViewById(R.id.x2CH);
        keyButtons[24] = view.findViewById(R.id.x2SH);
        keyButtons[25] = view.findViewById(R.id.x2Z);

        nextKey = view.findViewById(R.id.next);

        keyboardView = view.findViewById(R.id.kb_view);

        // Runs last because applyTheme also styles capsKey, shiftKey, topView and the other keys,
        // which onCreateView binds before calling this method; theming earlier would reach unbound
        // views.
        applyTheme(keyboardTheme);
    }

    private void applyTextColor(String color) {
        for (int i = 0; i < keyButtons.length; i++) {
            // An empty string falls back to black; anything else goes through Color.parseColor,
            // which throws IllegalArgumentException for text it cannot parse, so "#FF0000" works
            // but an arbitrary word does not.
            if (color.equals("")) {
                keyButtons[i].setTextColor(Color.BLACK);
            } else {
                keyButtons[i].setTextColor(Color.parseColor(color));
            }

        }
    }

    private void applyTypeface(Context context, int fontIndex) {
        // The loaded Typeface is kept in a field, and the same instance is set on every letter
        // key.
        typeface = KeyboardThemes.loadFontTypeface(context, fontIndex);
        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setTypeface(typeface);
        }
    }

    private void applyTextSize() {
        for (int i = 0; i < keyButtons.length; i++) {
            // capsKey gets the same size as the letters; symbolKey and the image keys keep
            // whatever the layout gives them.
            keyButtons[i].setTextSize(keyTextSize);
            capsKey.setTextSize(keyTextSize);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_font_color, container, false);

        // Only the colour and the theme are read here; size and font are not loaded until refresh.
        keyTextColor = FontsActivity.prefs.getString("key_text_color", "");
        keyboardTheme = FontsActivity.prefs.getInt("keyboard_theme", 0);

        capsKey = view.findViewById(R.id.cST);
        shiftKey = view.findViewById(R.id.shift);
        deleteKey = view.findViewById(R.id.delete);
        symbolKey = view.findViewById(R.id.sym);
        switchLanguageKey = view.findViewById(R.id.switchLng);
        spaceKey = view.findViewById(R.id.space);
        topView = view.findViewById(R.id.top_view);

        // topGradient is linked to bottomGradient through setBrightnessGradientView, and colour
        // reports come from bottomGradient's listener, not from topGradient.
        topGradient = view.findViewById(R.id.top);
        bindKeys(view);
        bottomGradient = view.findViewById(R.id.bottom);

        topGradient.setBrightnessGradientView(bottomGradient);
        bottomGradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView gradientView, int color) {
                // The int is ARGB, so an opaque red 0xFFFF0000 becomes "#FFFF0000", the
                // eight-digit form that Color.parseColor accepts in applyTextColor.
                textColorHex = "#" + Integer.toHexString(color).toUpperCase();

                applyTextColor(textColorHex);

                FontsActivity.prefsEditor.putString("key_text_color", textColorHex);
                // commit writes the preference synchronously before the callback returns, unlike
                // apply, so a later getString sees the new value.
                FontsActivity.prefsEditor.commit();
            }
        });
        // With nothing saved, the picker starts from the key_text_color_dark resource; otherwise
        // it starts from the stored string, parsed the same way as in applyTextColor.
        if (keyTextColor.equals("")) {
            topGradient.setColor(getResources().getColor(R.color.key_text_color_dark));
        } else {
            topGradient.setColor(Color.parseColor(keyTextColor));

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {

        // Called through PageRefreshable. It reads all three settings fresh each time, so values
        // saved elsewhere in the same preferences show up, and it depends on onCreateView having
        // already bound keyButtons and capsKey.
        keyTextSize = FontsActivity.prefs.getInt("keyboard_key_text_size", 20);
        fontIndex = FontsActivity.prefs.getInt("keyboard_font", 0);
        keyTextColor = FontsActivity.prefs.getString("key_text_color", "");
        applyTextSize();
        // getActivity() supplies the Context for loading the font; it returns null while the
        // fragment is not attached to an activity.
        applyTypeface(getActivity(), fontIndex);
        applyTextColor(keyTextColor);
    }
}
