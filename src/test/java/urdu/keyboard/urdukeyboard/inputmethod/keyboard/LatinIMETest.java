/*
 * Robolectric tests that run the input method service as Android would and drive it with touches.
 * They cover typing on the Urdu and English layouts, the suggestion strip, the language key, voice
 * typing and the stored look. open builds the service, gives its window a token, starts input on
 * an EditText and shows the soft input; reopen hides and shows it again so changed preferences are
 * picked up. key taps a key's centre, the strip is reached through a private field and drawn into
 * a bitmap, and assertions read the field text, the strip's suggestions or fields on the keyboard
 * view.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.activities.AudiopermissionActivity;

/**
 * The keyboard as Android runs it: typing, suggestions, voice typing and appearance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "nokeys")
public class LatinIMETest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by open and replaced on every call, so each test calls open before using it.
     */
    private LatinIME ime;
    /**
     * The interface the system uses to drive the service; startInput, showSoftInput and
     * hideSoftInput go through it.
     */
    private InputMethod binding;
    private EditText field;

    /**
     * Creates, binds and shows the keyboard on a text field, as Android does.
     */
    private void open() {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // Gives the input window a token, as binding by the system would. The method is hidden, so
        // it is called by reflection, and a fresh Binder serves as the token.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        binding = ime.onCreateInputMethodInterface();
        field = new EditText(app);
        // An empty EditorInfo, filled by onCreateInputConnection, describes a plain text field.
        EditorInfo info = new EditorInfo();
        binding.startInput(field.onCreateInputConnection(info), info);
        binding.showSoftInput(0, null);
        // Runs the work posted while showing before the test touches the views.
        idle();
    }

    /**
     * Hides the keyboard and shows it again, the next time a field asks for it.
     */
    private void reopen() {
        // Hiding and then showing makes the service build its view again, so later tests use this
        // after changing preferences.
        binding.hideSoftInput(0, null);
        binding.showSoftInput(0, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the shown keyboard's key with this code.
     */
    private void key(int code) {
        // keyboardView gives the layout shown now, so a code matches only keys of the layout in
        // use.
        SoftKeyboardView keyboard = ime.keyboardView();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // Only each key's first code is compared, and the first matching key wins.
            if (key.codes[0] == code) {
                // The touch point is the key's centre, shifted by the view's padding because key
                // coordinates start inside the padding.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long time = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up follows the down by 50 ms at the same point, which makes a tap.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Thrown when the shown layout has no key with this code, for example an English letter
        // while the Urdu layout is up.
        throw new AssertionError("no key " + code);
    }

    /**
     * Types a letter with shift, and draws the strip, which turns shift off.
     */
    private void shifted(int letter) {
        key(Keyboard.KEYCODE_SHIFT);
        key(letter);
        drawStrip();
    }

    private void type(String letters) {
        // Each char is used as a key code, so this suits keys whose code equals the character they
        // type.
        for (char c : letters.toCharArray()) key(c);
    }

    private int firstKey() {
        // The first key's code tells which layout is showing: the tests below expect 0x067E on the
        // Urdu layout and 'q' on the English one.
        return ime.keyboardView().getKeyboard().getKeys().get(0).codes[0];
    }

    private String text() {
        return field.getText().toString();
    }

    private CandidateView strip() {
        // candidateView is a private field of the service, read by reflection.
        return ReflectionHelpers.getField(ime, "candidateView");
    }

    /**
     * One frame of the strip: it measures its words and reports the shift state.
     */
    private void drawStrip() {
        // The bitmap takes the strip's laid-out size, so the strip must already be measured;
        // createBitmap throws on a zero width or height.
        strip().draw(new Canvas(Bitmap.createBitmap(strip().getWidth(), strip().getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    private void touchStrip(int action, float x) {
        // y is fixed at 10, and only x chooses the word along the strip.
        strip().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private void tapStrip(float x) {
        // Drawing between the down and the up lets the strip measure its word positions before the
        // up picks one.
        touchStrip(MotionEvent.ACTION_DOWN, x);
        drawStrip();
        touchStrip(MotionEvent.ACTION_UP, x);
    }

    private View voiceView(int id) {
        // The voice views are looked up in the input window's decor view, not in the keyboard
        // view.
        return ime.getWindow().getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void typesOnTheUrduAndTheEnglishKeyboards() {
        open();
        assertTrue(ime.keyboardView().isShown());
        // The Urdu layout shows first, and two letters and a space go straight into the field.
        assertEquals(0x067E, firstKey());
        key(0x067E);
        key(0x0627);
        key(' ');
        assertEquals("\u067e\u0627 ", text());

        // The language key switches to English. Shift then 'h' gives H, and drawing the strip
        // clears shift, so 'i' stays lower case.
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        assertEquals('q', firstKey());
        key(Keyboard.KEYCODE_SHIFT);
        key('h');
        drawStrip();
        key('i');
        key('\n');
        assertEquals("\u067e\u0627 Hi\n", text());
    }

    @Test
    public void onlyTheChosenKeyColourLabelsPressedKeysAfterALanguageSwitch() {
        // A key colour is stored before open. After a press on the Urdu layout and a switch to
        // English, no drawn pixel may equal styleTextColor, the style's own text colour.
        prefs.edit().putString("key_text_color", "#FFFF1744").commit();
        open();
        key(0x067E);
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        key('a');
        SoftKeyboardView keyboard = ime.keyboardView();
        // Draws the whole keyboard into a bitmap and scans every pixel.
        Bitmap shown = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(shown));
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        for (int pixel : pixels) {
            assertNotEquals(keyboard.styleTextColor, pixel);
        }
    }

    @Test
    public void shiftGivesTheUrduLettersTheUrduKeyboardLacksUntilTheStripDraws() {
        open();
        // Each shifted call taps shift, then the letter's code, then draws the strip. The plain
        // letters and spaces around those calls check that shift did not stay on.
        type("\u0646\u06c1\u06cc");
        shifted(0x06BA);
        key(' ');
        shifted(0x0679);
        shifted(0x06BE);
        type("\u06cc\u06a9 ");
        shifted(0x0622);
        key(0x067E);
        assertEquals("\u0646\u06c1\u06cc\u06ba \u0679\u06be\u06cc\u06a9 \u0622\u067e", text());
    }

    @Test
    public void languageKeyCommitsTheComposingWord() {
        open();
        // English typing builds a composing word, and the language key commits it. The Urdu
        // letters then start a new composing span at index 4, right after the four committed
        // letters, and the strip offers only the new word.
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        type("ghar");
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        type("\u062f\u0644");
        assertEquals("ghar\u062f\u0644", text());
        assertEquals(4, BaseInputConnection.getComposingSpanStart(field.getText()));
        assertEquals(Arrays.asList("\u062f\u0644"), strip().getSuggestions());
    }

    @Test
    public void deleteShortensTheComposingWordElseDeletesBeforeTheCursor() {
        open();
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        // Typing haix and then delete shrinks the composing word to hai, and the strip refreshes
        // with hai followed by two other entries.
        type("haix");
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("hai", text());
        assertEquals(Arrays.asList("hai", "\u06c1\u06d2", "\u06c1\u0627\u0626\u06d2"), strip().getSuggestions());
        // Space commits hai and a space. The first delete removes the space, and the second
        // removes the i before the cursor, leaving ha with no composing word and an empty strip.
        key(' ');
        key(Keyboard.KEYCODE_DELETE);
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("ha", text());
        assertTrue(strip().getSuggestions().isEmpty());
    }

    @Test
    public void languagesFollowTheSelectionScreen() {
        open();
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        // English stays the shown layout across a reopen.
        reopen();
        assertEquals('q', firstKey());

        ActivityController<InputLanguageSelection> screen =
                Robolectric.buildActivity(InputLanguageSelection.class).setup();
        CheckBoxPreference english = (CheckBoxPreference) screen.get().getPreferenceScreen().getPreference(0);
        assertEquals("English (United States)", english.getTitle());
        // Unchecking English and pausing saves Urdu only. After a reopen the Urdu layout shows,
        // and the language key keeps it there because no other language is selected.
        english.setChecked(false);
        screen.pause();
        reopen();
        assertEquals(0x067E, firstKey());
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        assertEquals(0x067E, firstKey());
    }

    @Test
    public void stripOffersDatabaseWordsAndPickingCommitsAndIsLearned() {
        open();
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        type("salam");
        assertEquals("salam", text());
        assertTrue(strip().isShown());
        // The strip lists the typed word first, then two matches from the word database.
        assertEquals(Arrays.asList("salam", "\u0633\u0644\u0627\u0645", "\u0633\u0644\u0645"), strip().getSuggestions());

        drawStrip();
        // Taps the right end of the scrollable range, which is the last suggestion. It replaces
        // the composing word and clears the strip.
        tapStrip(strip().computeHorizontalScrollRange() - 1);
        assertEquals("\u0633\u0644\u0645", text());
        assertTrue(strip().getSuggestions().isEmpty());

        key(' ');
        type("salam");
        // Typing the same word again lists the picked word ahead of the other match, so a pick
        // raises its rank.
        assertEquals(Arrays.asList("salam", "\u0633\u0644\u0645", "\u0633\u0644\u0627\u0645"), strip().getSuggestions());
    }

    @Test
    public void longPressOnAWordOfTwoOrMoreLettersAddsItToTheDictionary() {
        open();
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Each round types a letter, draws the strip, and holds a down at its left edge, where the
        // typed word sits, for one second. With the single letter x nothing is added; with xy the
        // word goes to the user dictionary, so exactly one insert is recorded.
        for (String letter : new String[] {"x", "y"}) {
            type(letter);
            drawStrip();
            touchStrip(MotionEvent.ACTION_DOWN, 1);
            // idleFor moves the looper clock one second forward, so delayed long-press work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList("xy"), strip().getSuggestions());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(UserDictionary.Words.CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("xy", resolver.getInsertStatements().get(0).getContentValues().get(UserDictionary.Words.WORD));
    }

    @Test
    public void micWithoutPermissionOpensThePermissionScreen() {
        open();
        // Without RECORD_AUDIO, the mic key starts AudiopermissionActivity. FLAG_ACTIVITY_NEW_TASK
        // is required to start an activity from a service, and the keys stay shown.
        key(LatinIME.KEYCODE_MIC);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudiopermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ime.keyboardView().isShown());
    }

    @Test
    public void voiceTypingCommitsTheFirstResultAndFollowsEasyUrdu() {
        // Granting the microphone permission makes the mic key open the voice view instead of the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        key(LatinIME.KEYCODE_LANGUAGE_SWITCH);
        type("hi");
        key(LatinIME.KEYCODE_MIC);
        // The mic key hides the keys. Tapping tv_tap starts a recognizer that asks for en while
        // easy_urdu is off.
        assertFalse(ime.keyboardView().isShown());
        voiceView(R.id.tv_tap).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("world", "word")));
        // Only the first result, world, is committed, after hi and a space.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("hi world", text());
        // mic_back deletes one character before the cursor, and iv_keyboard brings the keys back.
        voiceView(R.id.mic_back).performClick();
        assertEquals("hi worl", text());
        voiceView(R.id.iv_keyboard).performClick();
        assertTrue(ime.keyboardView().isShown());

        // With easy_urdu set, the hint differs from Tap to Speak, tapping it changes the hint, and
        // the recognizer asks for ur-PK.
        prefs.edit().putBoolean("easy_urdu", true).commit();
        key(LatinIME.KEYCODE_MIC);
        TextView hint = (TextView) voiceView(R.id.tv_tap);
        String tapHint = hint.getText().toString();
        assertFalse(tapHint.equals("Tap to Speak"));
        hint.performClick();
        assertFalse(tapHint.equals(hint.getText().toString()));
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("ur-PK", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A no-match error restores the tap hint and leaves the text unchanged, and a further tap
        // starts listening again.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(tapHint, hint.getText().toString());
        assertEquals("hi worl", text());
        hint.performClick();
        assertFalse(tapHint.equals(hint.getText().toString()));
    }

    @Test
    public void themeFontSizeAndColourShowTheNextTimeTheKeyboardOpens() {
        open();
        SoftKeyboardView keyboard = ime.keyboardView();
        // With no appearance stored, the keyboard uses the fullBlack style, the style's own text
        // colour, and size 20.
        assertEquals(R.style.KeyboardBaseView_fullBlack, keyboard.styleId);
        assertEquals(keyboard.styleTextColor, keyboard.labelTextColor);
        assertEquals(20, keyboard.labelTextSize);

        // keyboard_thame_basic with theme 3 selects the red style and the red backgrounds for both
        // the keys and the strip. Font 3 is the adamina face. Reopening makes these values show.
        prefs.edit().putBoolean("keyboard_thame_basic", true).putInt("keyboard_theme", 3)
                .putInt("keyboard_font", 3).putInt("keyboard_key_text_size", 28)
                .putString("key_text_color", "#187ab7").commit();
        reopen();
        keyboard = ime.keyboardView();
        assertTrue(keyboard.isShown());
        assertEquals(R.style.KeyboardBaseView_red, keyboard.styleId);
        assertEquals(app.getColor(R.color.keyboard_background_red), ((ColorDrawable) keyboard.getBackground()).getColor());
        assertEquals(app.getColor(R.color.candidate_background_red), ((ColorDrawable) strip().getBackground()).getColor());
        assertEquals(ResourcesCompat.getFont(app, R.font.adamina), keyboard.labelTypeface);
        assertEquals(28, keyboard.labelTextSize);
        assertEquals(Color.parseColor("#187ab7"), keyboard.labelTextColor);
    }

    @Test
    public void backgroundAndPictureShowBehindTransparentKeys() throws Exception {
        open();
        // keyboard_theme_other with background 2 puts drawable bg3 behind the transparent style,
        // and the first pixel is compared with the decoded resource.
        prefs.edit().putBoolean("keyboard_theme_other", true).putInt("keyboard_background", 2).commit();
        reopen();
        assertEquals(R.style.KeyboardBaseView_transparent, ime.keyboardView().styleId);
        Bitmap shown = ((BitmapDrawable) ime.keyboardView().getBackground()).getBitmap();
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.bg3).getPixel(0, 0), shown.getPixel(0, 0));

        File picture = new File(app.getFilesDir(), "portrait.png");
        // A 30 by 20 magenta PNG is written to the files directory as the user's picture.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // keyboard_theme_other is cleared, and keyboard_background_imageb is set along with the
        // picture's path under background_portrait. The keyboard must then show that picture at
        // its own 30 by 20 size on the transparent style.
        prefs.edit().putBoolean("keyboard_theme_other", false).putBoolean("keyboard_background_imageb", true)
                .putString("background_portrait", picture.getPath()).commit();
        reopen();
        assertEquals(R.style.KeyboardBaseView_transparent, ime.keyboardView().styleId);
        shown = ((BitmapDrawable) ime.keyboardView().getBackground()).getBitmap();
        assertNotNull(shown);
        assertEquals(30, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(0, 0));
    }
}
