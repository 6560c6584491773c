/*
 * Robolectric tests of the fonts screen, opened from the main screen through its btnFonts button.
 * The screen's pager holds a font list, a size tab and a colour tab. The helpers drive it as a
 * user would: tab swipes the pager and finds the tab's fragment, preview waits for a row's
 * typeface to load, visibility reads a row's view state after the main looper runs, and drag sends
 * a touch gesture. Most tests then check the keys the screen wrote, such as keyboard_font and
 * key_text_color, in the same default preferences that prefs reads.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static urdu.keyboard.urdukeyboard.Screens.openFromMain;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import urdu.keyboard.urdukeyboard.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsActivityTest {

    /**
     * The default preferences the screen reads and writes. Robolectric builds a new application
     * for each test, so values stored in one test do not carry into the next.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Swipes the pager to the tab as the user does and returns that tab's view. */
    private static View tab(FontsActivity screen, int index, Class<? extends Fragment> type) {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(index, false);
        // Idling the main looper runs the pager's pending fragment work, so the tab's fragment and
        // its view exist before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its type, not by its position in the manager's list, and the
        // first instance of that class wins.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Reached when no fragment of that type is attached after idling, which fails the test and
        // names the missing type.
        throw new AssertionError(type + " not shown");
    }

    /** Lets FontLoader finish on its background thread and its TypefaceApplier run on the main thread. */
    private static TextView preview(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // only rows on screen can be previewed.
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.font_text);
        // Polls up to 300 times at 10 ms each, about three seconds, until the face is no longer
        // Typeface.DEFAULT. Each round idles the main looper so that a result posted from the
        // background thread is applied. If the face never changes, the view is still returned and
        // the caller's assertion fails.
        for (int i = 0; i < 300 && text.getTypeface() == Typeface.DEFAULT; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text;
    }

    /**
     * Typefaces are compared by the width they give one fixed string at text size 40, not by
     * identity. The same font measures the same width, while faces with different glyphs measure
     * differently.
     */
    private static float width(Typeface face) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(face);
        return paint.measureText("Urdu font preview");
    }

    /**
     * Idles first so that a visibility change from a click or an adapter update is applied before
     * the value is read.
     */
    private static int visibility(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility();
    }

    @Test
    public void fontsTabListsTheFontsAndAppliesTheTappedOne() throws Exception {
        RecyclerView list = openFromMain(R.id.btnFonts, FontsActivity.class).findViewById(R.id.fontsRecycler);
        // The list is expected to hold 11 fonts.
        assertEquals(11, list.getAdapter().getItemCount());
        // Waiting for row 2's face lets the list settle before any visibility is read.
        preview(list, 2);
        // With nothing stored, row 0 is the applied font: the applied row shows applybutton, and
        // the other rows, such as row 2, hide it.
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.applybutton));
        assertEquals(View.GONE, visibility(list, 2, R.id.applybutton));

        // Tapping a row's font_title applies that font, and the adapter position is stored as the
        // keyboard_font index.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.font_title).performClick();
        assertEquals(2, prefs.getInt("keyboard_font", -1));
        // The marker moves to the new row: row 2 shows applybutton and hides its title, and row 0
        // shows its title again.
        assertEquals(View.VISIBLE, visibility(list, 2, R.id.applybutton));
        assertEquals(View.GONE, visibility(list, 2, R.id.font_title));
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.font_title));
    }

    @Test
    public void eachRowPreviewsItsOwnFace() throws Exception {
        FontsActivity screen = openFromMain(R.id.btnFonts, FontsActivity.class);
        RecyclerView list = screen.findViewById(R.id.fontsRecycler);
        // Expected font resources for the first three rows, in order; row i must show fonts[i].
        int[] fonts = {R.font.nastaliq, R.font.allerta_stencil, R.font.acme};
        for (int i = 0; i < fonts.length; i++) {
            // The 0.01 tolerance absorbs float rounding in measureText.
            assertEquals("row " + i, width(ResourcesCompat.getFont(screen, fonts[i])),
                    width(preview(list, i).getTypeface()), 0.01f);
        }
    }

    @Test
    public void sizeTabSeekBarPicksTheBandAndButtonsStepTheSize() {
        // The size tab is pager index 1.
        View tab = tab(openFromMain(R.id.btnFonts, FontsActivity.class), 1, FontSizeFragment.class);
        SeekBar bar = tab.findViewById(R.id.discrete_seekbar);
        TextView key = tab.findViewById(R.id.xP);
        // scaledDensity turns the stored sp size into the pixel size that getTextSize reports.
        float density = tab.getResources().getDisplayMetrics().scaledDensity;
        // Each progress value is paired with its expected radio button and stored band. The cases
        // put 15 and 19 in small, 20 and 24 in medium, 25, 26 and 29 in large, and 30 in huge. The
        // sequence crosses band edges both upward and downward.
        int[] sizes = {24, 26, 25, 29, 30, 15, 19, 20};
        int[] radios = {R.id.medium, R.id.large, R.id.large, R.id.large, R.id.huge, R.id.small, R.id.small, R.id.medium};
        String[] bands = {"medium", "large", "large", "large", "huge", "small", "small", "medium"};
        for (int i = 0; i < sizes.length; i++) {
            bar.setProgress(sizes[i]);
            // Calls the registered listener's onStopTrackingTouch, as a finished drag would, so
            // the handling for a released thumb runs after setProgress.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertTrue("size " + sizes[i], ((RadioButton) tab.findViewById(radios[i])).isChecked());
            assertEquals(bands[i], prefs.getString("key_text_size_radio", null));
            assertEquals(sizes[i], prefs.getInt("keyboard_key_text_size", -1));
            // The expected pixel size is the stored sp size times scaledDensity; for example, 24
            // sp at density 2 is 48 px.
            assertEquals(sizes[i] * density, key.getTextSize(), 0.01f);
        }

        // The loop ended at 20; seek_bar_up raises the size by one to 21, and key_text_size shows
        // the same number.
        tab.findViewById(R.id.seek_bar_up).performClick();
        assertEquals(21, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals("21", ((TextView) tab.findViewById(R.id.key_text_size)).getText().toString());
        // Two down steps take the size from 21 to 20 to 19, one per click.
        tab.findViewById(R.id.seek_bar_down).performClick();
        tab.findViewById(R.id.seek_bar_down).performClick();
        assertEquals(19, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals(19 * density, key.getTextSize(), 0.01f);

        // Choosing a band sets that band's size, 30 for huge, and moves the seek bar to match.
        tab.findViewById(R.id.huge).performClick();
        assertEquals("huge", prefs.getString("key_text_size_radio", null));
        assertEquals(30, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals(30, bar.getProgress());
    }

    /**
     * Sends a down at (1, 1), a move to (x, y) 50 ms later, and an up there at 100 ms, so the
     * picker sees a drag ending at the target. Coordinates are relative to the view.
     */
    private static void drag(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Parses the stored key_text_color, checks that both the xP and x2Z buttons show it, and
     * returns it as hue, saturation and value. It fails if no colour was stored.
     */
    private float[] storedColour(View tab) {
        int colour = Color.parseColor(prefs.getString("key_text_color", null));
        assertEquals(colour, ((Button) tab.findViewById(R.id.xP)).getCurrentTextColor());
        assertEquals(colour, ((Button) tab.findViewById(R.id.x2Z)).getCurrentTextColor());
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        return hsv;
    }

    @Test
    public void colourTabTopPicksHueAndSaturationAndBottomOnlyBrightness() {
        // The colour tab is pager index 2.
        View tab = tab(openFromMain(R.id.btnFonts, FontsActivity.class), 2, FontColorFragment.class);
        View top = tab.findViewById(R.id.top);
        View bottom = tab.findViewById(R.id.bottom);
        float[] start = new float[3];
        // The brightness before any drag comes from key_text_color_dark, and the top picker must
        // leave it unchanged.
        Color.colorToHSV(tab.getResources().getColor(R.color.key_text_color_dark), start);

        // One third across and halfway down the top picker must give hue 120 and saturation 0.5.
        // Hue follows x over 0 to 360, so one third of 360 is 120.
        drag(top, top.getWidth() / 3f, top.getHeight() / 2f);
        float[] hsv = storedColour(tab);
        assertEquals(120f, hsv[0], 3f);
        assertEquals(0.5f, hsv[1], 0.03f);
        assertEquals(start[2], hsv[2], 0.01f);

        // Dragging to 80% across the bottom picker gives value 0.8, while the hue and saturation
        // stay as the top picker set them.
        drag(bottom, bottom.getWidth() * 0.8f, bottom.getHeight() / 2f);
        hsv = storedColour(tab);
        assertEquals(120f, hsv[0], 3f);
        assertEquals(0.5f, hsv[1], 0.03f);
        assertEquals(0.8f, hsv[2], 0.01f);
    }

    @Test
    public void resetMenuRestoresTheDefaultsAndReopensTheScreen() {
        // Stores values that differ from the defaults so the reset has something to undo. commit
        // writes them synchronously before the screen opens.
        prefs.edit().putInt("keyboard_font", 3).putString("key_text_size_radio", "huge")
                .putInt("keyboard_key_text_size", 30).putString("key_text_color", "#FF00FF00").commit();
        FontsActivity screen = openFromMain(R.id.btnFonts, FontsActivity.class);
        // clickMenuItem returns true when the font_reset item is found and handled.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.font_reset));
        // After the reset, the defaults are font 0, band medium and size 20, and the colour key is
        // kept but emptied.
        assertEquals(0, prefs.getInt("keyboard_font", -1));
        assertEquals("medium", prefs.getString("key_text_size_radio", null));
        assertEquals(20, prefs.getInt("keyboard_key_text_size", -1));
        assertEquals("", prefs.getString("key_text_color", null));
        // The screen finishes itself and starts a new FontsActivity, so it reopens with the reset
        // values.
        assertTrue(screen.isFinishing());
        assertEquals(FontsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
