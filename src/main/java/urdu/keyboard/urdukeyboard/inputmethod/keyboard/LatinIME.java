/*
 * Runs the keyboard as an input method service and types into the current input connection through
 * a composing buffer. It builds a SoftKeyboardView whose key style, background and label style
 * come from the default shared preferences. Letters grow the composing text, space and newline
 * commit it, and each change refreshes the candidate strip from SuggestionStore and TypingTracker.
 * The language key cycles LanguageSwitcher and reloads the Urdu or QWERTY layout. The mic key
 * swaps in a VoiceKeyboardController view, which reads the languages and colours back through
 * KeyboardHost. Methods that touch candidateView need onCreateCandidatesView to have run first.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.suggest.db.SuggestionStore;
import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.activities.AudiopermissionActivity;

/**
 * The input method: the Urdu and English keyboards, the suggestion strip and the voice view.
 */
public class LatinIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, KeyboardHost {

    /**
     * Negative codes keep these keys apart from character codes. Keys declared with these values
     * in the layouts reach the matching cases in onKey.
     */
    static final int KEYCODE_LANGUAGE_SWITCH = -101;
    static final int KEYCODE_MIC = -102;
    /**
     * Strip height in dp, converted to pixels with the display density in onCreateCandidatesView.
     */
    private static final int CANDIDATE_HEIGHT_DP = 48;

    /**
     * Read by KeyboardThemes.getKeyboardBackground. The paths are "" when no picture is set.
     */
    public static boolean isPortrait;
    public static String portraitBackground = "";
    public static String landscapeBackground = "";

    /**
     * Text typed since the last commit. It is shown as composing text and is the word that
     * suggestions are looked up for.
     */
    private final StringBuilder composing = new StringBuilder();
    private final LanguageSwitcher languageSwitcher = new LanguageSwitcher();
    private SoftKeyboardView inputView;
    private CandidateView candidateView;
    private SuggestionStore suggestionStore;
    /**
     * The style the current inputView was built with. onStartInputView compares the stored style
     * against it to decide whether to rebuild the view.
     */
    private int styleId;
    private int theme;
    /**
     * Non-null only for a background drawable or a picture; null means a plain theme colour.
     */
    private Drawable background;
    /**
     * Reported through KeyboardHost. It is transparent whenever a background drawable is in use.
     */
    private int backgroundColor;
    private int keyColor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the locales before any view is built; without them getInputLanguage in
        // loadKeyboard has no array to read.
        languageSwitcher.loadLocales(PreferenceManager.getDefaultSharedPreferences(this));
        suggestionStore = SuggestionStore.getInstance(this);
        // Opened here, before any lookup from updateCandidates.
        suggestionStore.open();
    }

    @Override
    public View onCreateInputView() {
        // Reading the appearance also sets theme, background and, through createInputView,
        // styleId.
        return createInputView(loadAppearance(PreferenceManager.getDefaultSharedPreferences(this)));
    }

    /**
     * The strip has no measure of its own, so it sits in a frame at a fixed height.
     */
    @Override
    public View onCreateCandidatesView() {
        // Creates a new strip on each call and keeps it in candidateView for updateCandidates and
        // onStartInputView.
        candidateView = new CandidateView(this, null);
        candidateView.setService(this);
        FrameLayout frame = new FrameLayout(this);
        // Full width and a fixed height, for example 48 dp at density 3.0 is 144 px.
        frame.addView(candidateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (CANDIDATE_HEIGHT_DP * getResources().getDisplayMetrics().density)));
        return frame;
    }

    /**
     * Shows the strip's area before the window is laid out: since API 31 the area takes the
     * strip's visibility only then.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        setCandidatesViewShown(true);
        return super.onEvaluateFullscreenMode();
    }

    /**
     * Applies the appearance the screens stored. A new style needs a new view, because
     * KeyboardView reads its style only when it is made.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        languageSwitcher.loadLocales(prefs);
        int style = loadAppearance(prefs);
        // Only a style change rebuilds the view. Otherwise the existing view reloads the layout
        // for the current language, which loadLocales may have reset to the first.
        if (style != styleId) {
            setInputView(createInputView(style));
        } else {
            loadKeyboard();
        }
        // Uses the styleId that createInputView last stored, so the strip matches the live
        // keyboard view.
        candidateView.applyStyle(this, styleId);
        // A plain theme colours both the keyboard and the strip from the theme. A drawable
        // replaces the keyboard background and leaves the strip as applyStyle left it.
        if (background == null) {
            backgroundColor = getResources().getColor(KeyboardThemes.getKeyboardColor(theme));
            inputView.setBackgroundColor(backgroundColor);
            candidateView.setBackgroundColor(
                    getResources().getColor(KeyboardThemes.getCandidateColor(theme)));
        } else {
            backgroundColor = Color.TRANSPARENT;
            inputView.setBackground(background);
        }
        String color = prefs.getString("key_text_color", "");
        // An empty stored colour falls back to the style's key text colour. A non-empty one goes
        // through Color.parseColor, which throws IllegalArgumentException on a string it cannot
        // parse.
        keyColor = color.equals("") ? inputView.styleTextColor : Color.parseColor(color);
        // When unset, the font index defaults to 0 and the size to 20 sp.
        inputView.setLabelStyle(KeyboardThemes.loadFontTypeface(this, prefs.getInt("keyboard_font", 0)),
                prefs.getInt("keyboard_key_text_size", 20), keyColor);
        // Each input session starts with nothing composing, which also hides the strip.
        composing.setLength(0);
        updateCandidates();
    }

    /**
     * Sets theme and background from the flags the screens write and returns the key style. A
     * theme has no background drawable; a background or a picture uses the transparent style.
     */
    private int loadAppearance(SharedPreferences prefs) {
        // Resets both before reading, so a flag turned off since the last call leaves no old theme
        // or background behind.
        theme = 0;
        background = null;
        // The flags are checked in order and the first one set wins: basic theme, then other
        // background, then picture.
        if (prefs.getBoolean("keyboard_thame_basic", false)) {
            theme = prefs.getInt("keyboard_theme", 0);
        } else if (prefs.getBoolean("keyboard_theme_other", false)) {
            background = KeyboardThemes.getThemeDrawable(prefs.getInt("keyboard_background", 0), this);
        } else if (prefs.getBoolean("keyboard_background_imageb", false)) {
            // The orientation and both paths go into the static fields before
            // getKeyboardBackground reads them.
            isPortrait = getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            portraitBackground = prefs.getString("background_portrait", "");
            landscapeBackground = prefs.getString("background_landscape", "");
            background = KeyboardThemes.getKeyboardBackground(this);
        }
        // For example, keyboard_theme 3 with the basic flag gives getThemeStyle(3), and any
        // non-null background gives the transparent style.
        return background == null ? KeyboardThemes.getThemeStyle(theme)
                : KeyboardThemes.getTransparentStyle();
    }

    private SoftKeyboardView createInputView(int style) {
        // Recorded before the view is made, so onStartInputView compares against the style of the
        // live view.
        styleId = style;
        inputView = new SoftKeyboardView(this, style);
        // The service itself receives the key events, through onKey.
        inputView.setOnKeyboardActionListener(this);
        loadKeyboard();
        return inputView;
    }

    /**
     * The Urdu keyboard for Urdu, the QWERTY keyboard for any other language.
     */
    private void loadKeyboard() {
        // A new Keyboard is parsed from XML on each call. The language prefix picks the file:
        // ur_PK gives kbd_urdu and en_US gives kbd_qwerty.
        inputView.setKeyboard(new Keyboard(this,
                languageSwitcher.getInputLanguage().startsWith("ur") ? R.xml.kbd_urdu : R.xml.kbd_qwerty));
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleDelete();
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Each shift press flips the view's current shifted state.
                updateShiftState(!inputView.isShifted());
                break;
            case KEYCODE_LANGUAGE_SWITCH:
                // Commits the half-typed word as typed before the layout and language change.
                finishComposing();
                languageSwitcher.next();
                loadKeyboard();
                break;
            case KEYCODE_MIC:
                startVoiceInput();
                break;
            case ' ':
            case '\n':
                // Space and newline join the composing text and are committed with it in one call,
                // and then the buffer starts empty again.
                composing.append((char) primaryCode);
                getCurrentInputConnection().commitText(composing, 1);
                composing.setLength(0);
                updateCandidates();
                break;
            default:
                if (inputView.isShifted()) {
                    // Character.toUpperCase leaves characters without case, such as Urdu letters,
                    // unchanged. Shift is not turned off after the key.
                    primaryCode = Character.toUpperCase(primaryCode);
                }
                composing.append((char) primaryCode);
                // setComposingText replaces the whole composing span with the buffer, and the 1
                // puts the cursor after it.
                getCurrentInputConnection().setComposingText(composing, 1);
                updateCandidates();
                break;
        }
    }

    /**
     * Removes the last composing character, or else the character before the cursor.
     */
    public void handleDelete() {
        if (composing.length() > 0) {
            composing.setLength(composing.length() - 1);
            getCurrentInputConnection().setComposingText(composing, 1);
            updateCandidates();
        } else {
            // With nothing composing, one character before the cursor is deleted and none after
            // it.
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        }
    }

    /**
     * Shows the composing word, then the remembered pick for it, then the database's words.
     */
    private void updateCandidates() {
        // An empty buffer hides the strip, so the strip shows only while a word is being composed.
        if (composing.length() == 0) {
            candidateView.clearSuggestions();
            setCandidatesViewShown(false);
            return;
        }
        String word = composing.toString();
        List<String> list = new ArrayList<String>();
        // The typed word stays first so it can be kept as typed.
        list.add(word);
        list.addAll(suggestionStore.lookupSuggestions(word));
        String picked = TypingTracker.getSelection(word);
        // Moves a remembered pick to position 1 after removing the copy the store returned. Typed
        // "kar" with stored [karo, kari] gives [kar, karo, kari]. A pick of "kari" then turns it
        // into [kar, kari, karo].
        if (picked != null && !picked.equals(word)) {
            list.remove(picked);
            list.add(1, picked);
        }
        candidateView.setSuggestions(list, false, false, false);
        setCandidatesViewShown(true);
    }

    public void pickSuggestion(int index, CharSequence word) {
        // Commits the picked word in place of the composing text, then empties the buffer, which
        // hides the strip.
        getCurrentInputConnection().commitText(word, 1);
        composing.setLength(0);
        updateCandidates();
    }

    public boolean addWordToDictionary(String word) {
        // Frequency 250 with a null shortcut and a null locale, so the word applies to all
        // locales. The method always returns true.
        UserDictionary.Words.addWord(this, word, 250, null, null);
        return true;
    }

    /**
     * The Urdu keyboard shows its shifted letters while shift is on.
     */
    public void updateShiftState(boolean shifted) {
        // The layout is swapped only when the state really flips and the language is Urdu. Other
        // languages keep their layout and change only the view's shifted flag.
        if (shifted != inputView.isShifted() && languageSwitcher.getInputLanguage().startsWith("ur")) {
            inputView.setKeyboard(new Keyboard(this, shifted ? R.xml.kbd_urdu_shift : R.xml.kbd_urdu));
        }
        inputView.setShifted(shifted);
    }

    private void startVoiceInput() {
        // Without the microphone permission, the service opens an activity instead. NEW_TASK is
        // needed to start an activity from a service context.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, AudiopermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finishComposing();
            // The voice view replaces the keyboard until switchToKeyboard puts inputView back.
            setInputView(new VoiceKeyboardController(this, this, this).getView());
        }
    }

    private void finishComposing() {
        // Leaves the composing text in the field as typed and ends the composing span, then
        // empties the buffer.
        getCurrentInputConnection().finishComposingText();
        composing.setLength(0);
        updateCandidates();
    }

    public void switchToKeyboard() {
        // Reuses the same view object, so its layout, shift state and colours are as they were
        // before the voice view.
        setInputView(inputView);
    }

    @Override
    public SoftKeyboardView keyboardView() {
        return inputView;
    }

    @Override
    public String primaryLanguage() {
        return LanguageSwitcher.getLanguageName(languageSwitcher.getInputLanguage());
    }

    @Override
    public String secondaryLanguage() {
        // This is the language the switch key would move to, wrapping to the first after the last.
        return LanguageSwitcher.getLanguageName(languageSwitcher.getNextInputLanguage());
    }

    @Override
    public int backgroundColor() {
        return backgroundColor;
    }

    @Override
    public int keyColor() {
        return keyColor;
    }

    /**
     * These listener callbacks do nothing; key input is handled only in onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
