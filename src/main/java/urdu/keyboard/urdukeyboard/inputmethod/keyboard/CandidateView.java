/*
 * Draws a horizontally scrollable strip of up to 32 suggestions and turns touches on it into
 * picks. setSuggestions fills the list. onDraw lays the words out left to right, caching each
 * word's width and offset, and records which word lies under touchX as pressedWord and
 * pressedIndex. onTouchEvent uses that word, on release or on a drag above the strip, to call the
 * service's pickSuggestion. A GestureDetector handles scrolling and long press. showPreview
 * positions its popup from the cached offsets, so it relies on onDraw having run first.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import urdu.keyboard.urdukeyboard.R;

/**
 * A view that displays candidates and facilitates interaction with them
 */
public class CandidateView extends View {

    /**
     * Sentinel x meaning no touch is in progress; onDraw skips hit-testing while touchX holds it.
     */
    private static final int OUT_OF_BOUNDS_X_DISTANCE = -1;
    /**
     * Pixels moved per animateScroll call while easing toward scrollTarget.
     */
    private static final int SCROLL_AMOUNT = 20;
    /**
     * Caps the stored suggestions so every index fits the width and offset arrays.
     */
    private static final int MAX_SUGGESTIONS = 32;
    private final ArrayList<CharSequence> suggestions = new ArrayList<CharSequence>();
    private final Paint paint;
    private final TextView previewText;
    private final PopupWindow previewPopup;
    private final int minTouchWidth;
    private final int descent;
    private final GestureDetector gestureDetector;
    /**
     * Cached width per index, where 0 means not yet measured. clearSuggestions zeroes it so new
     * words are re-measured.
     */
    private final int[] wordWidths = new int[MAX_SUGGESTIONS];
    /**
     * Left edge of each word in content coordinates, before scrolling; rewritten on every onDraw.
     */
    private final int[] wordOffsets = new int[MAX_SUGGESTIONS];
    private int colorNormal;
    private int colorRecommended;
    private int colorOther;
    private Drawable selectorDrawable;
    private Drawable divider;
    private boolean highlightRecommended;
    /**
     * Chooses which index gets highlighted: 0 when true, 1 when false.
     */
    private boolean typedWordRecommended;
    private boolean suggestionsShown;
    private Rect padding;
    /**
     * Sum of all word widths from the last onDraw; used as the scroll range and as the right
     * scroll limit.
     */
    private int totalWidth;
    private int touchX = OUT_OF_BOUNDS_X_DISTANCE;
    private boolean scrolling;
    private LatinIME service;
    private CharSequence pressedWord;
    private int pressedIndex;
    /**
     * Set from the completions flag of setSuggestions; when true, picks are not recorded in
     * TypingTracker.
     */
    private boolean suppressLearning;
    private String addToDictionaryHint;
    /**
     * Construct a CandidateView for showing suggested words for completion.
     */
    @SuppressLint("InflateParams")
    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectorDrawable = context.getResources().getDrawable(
                R.drawable.list_selector_background_pressed);
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        previewPopup = new PopupWindow(context);
        previewText = (TextView) inflate.inflate(R.layout.candidate_preview, null);
        previewPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        previewPopup.setContentView(previewText);
        previewPopup.setBackgroundDrawable(null);
        previewPopup.setAnimationStyle(R.style.KeyPreviewAnimation);
        colorNormal = resources.getColor(R.color.candidate_normal);
        colorRecommended = resources.getColor(R.color.candidate_recommended);
        colorOther = resources.getColor(R.color.candidate_other);
        divider = resources.getDrawable(R.drawable.keyboard_suggest_strip_divider);
        addToDictionaryHint = resources.getString(R.string.hint_add_to_dictionary);

        paint = new Paint();
        paint.setColor(colorNormal);
        paint.setAntiAlias(true);
        // Strip text uses the preview's text size, so widths measured by this paint in showPreview
        // match the strip.
        paint.setTextSize(previewText.getTextSize());
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);

        // Kept as an int so the baseline in onDraw can be computed in whole pixels.
        descent = (int) paint.descent();
        minTouchWidth = (int) resources.getDimension(R.dimen.candidate_min_touchable_width);

        // The minimum touch width doubles as the scroll slop distance.
        gestureDetector = new GestureDetector(new ScrollGestureListener(minTouchWidth));
        // Without this the view would skip onDraw, and no hit-testing or drawing would happen.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        scrollTo(0, getScrollY());
    }

    /**
     * Produces a string of the same length as the input, so onDraw can keep using the original
     * length. Each char in the glyph ranges is shifted, for example 0x1000 becomes 0xFA00; all
     * other chars, including '\0', pass through unchanged.
     */
    public static CharSequence reshapeText(CharSequence urdu) {
        String script;
        script = urdu.toString();
        char urduReshaped[] = new char[script.length()];
        int ptr = 0;
        char currentCharacter;
        for (int i = 0; i < script.length(); ++i) {
            currentCharacter = script.charAt(i);

            if (currentCharacter != '\0' && isGlyphChar(currentCharacter)) {
                // glyph characters are drawn shifted by a fixed offset
                urduReshaped[ptr++] = (char) (currentCharacter + 0xEA00);
            } else {
                urduReshaped[ptr++] = currentCharacter;
            }
        }
        return String.valueOf(urduReshaped);
    }

    private void hidePreview() {
        // Resetting previewIndex to -1 makes the next showPreview treat any index as a change.
        touchX = OUT_OF_BOUNDS_X_DISTANCE;
        previewIndex = -1;
        previewPopup.dismiss();
    }

    private int previewX;
    private int previewY;
    
    /**
     * True only for code points in 0x1000–0x109F or 0xAA60–0xAA7B, inclusive. Both matching
     * branches are empty and fall through to return true.
     */
    public static boolean isGlyphChar(int currentCharacter) {
        if (currentCharacter >= 0x1000 && currentCharacter <= 0x109F) {
        } else if (currentCharacter >= 0xAA60 && currentCharacter <= 0xAA7B) {
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Returns at the first matching char; null or empty text gives false.
     */
    public static boolean containsGlyph(CharSequence text) {
        if (text == null) {
            return false;
        }
        boolean containsIndic = false;
        for (int i = 0; i < text.length(); ++i) {
            char currentCharacter = text.charAt(i);
            if (isGlyphChar(currentCharacter)) {
                containsIndic = true;
                break;
            }
        }
        return containsIndic;
    }

    /**
     * Index of the word whose preview is showing, or -1 for none.
     */
    private int previewIndex;

    @SuppressLint("StringFormatInvalid")
    private void addWordToDictionary() {
        // Always acts on the first suggestion. Callers reach this only when the list is non-empty:
        // the long press checks the size, and the release path needs a pressed word. Words shorter
        // than two chars are ignored.
        CharSequence word = suggestions.get(0);
        if (word.length() < 2) return;
        if ( service.addWordToDictionary(word.toString()) )
            showPreview(0, getContext().getResources().getString(R.string.added_word, word));
    }

    /**
     * Moves 20px toward scrollTarget and snaps when the next step would overshoot. For example,
     * from 0 toward 50 it goes 20, 40, then 60 is past 50 so it lands on 50. invalidate leads to
     * onDraw, which calls this again until the target is reached.
     */
    private void animateScroll() {
        int scrollX = getScrollX();

        if (scrollTarget > scrollX) {
            scrollX += SCROLL_AMOUNT;

            if (scrollX < scrollTarget) {
                scrollTo(scrollX, getScrollY());
            } else {
                scrollTo(scrollTarget, getScrollY());
                requestLayout();
            }
        } else {
            scrollX -= SCROLL_AMOUNT;

            if (scrollX > scrollTarget) {
                scrollTo(scrollX, getScrollY());
            } else {
                scrollTo(scrollTarget, getScrollY());
                requestLayout();
            }
        }
        invalidate();
    }

    private void showPreview(int wordIndex, String altText) {
        int oldWordIndex = previewIndex;
        previewIndex = wordIndex;
        // If index changed or changing text
        if (oldWordIndex != previewIndex || altText != null) {
            if (wordIndex == -1) {
                hidePreview();
            } else {
                CharSequence word = altText != null ? altText : suggestions.get(wordIndex);
                if (containsGlyph(word)) {
                    previewText.setTypeface(KeyboardThemes.getNastaliqTypeface(getContext()));
                }
                previewText.setText(word);
                previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Adds the same 20px as onDraw's width, but without the minimum-width floor.
                int wordWidth = (int) (paint.measureText(word, 0, word.length()) + 20);
                int popupWidth = wordWidth
                        + previewText.getPaddingLeft() + previewText.getPaddingRight();
                int popupHeight = previewText.getMeasuredHeight();
                // Centres the popup over the word's slot. For example, offset 100, slot 120,
                // measured 80, padding 10 and scroll 0 give 100 - 10 - 0 + 20 = 110.
                previewX = wordOffsets[wordIndex] - previewText.getPaddingLeft() - getScrollX()
                        + (wordWidths[wordIndex] - wordWidth) / 2;
                // A negative y places the popup one popup-height above the strip. The view's
                // window y is added below because the popup is positioned in window coordinates.
                previewY = -popupHeight;
                int [] offsetInWindow = new int[2];
                getLocationInWindow(offsetInWindow);
                if (previewPopup.isShowing()) {
                    previewPopup.update(previewX, previewY + offsetInWindow[1],
                            popupWidth, popupHeight);
                } else {
                    previewPopup.setWidth(popupWidth);
                    previewPopup.setHeight(popupHeight);
                    previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, previewX,
                            previewY + offsetInWindow[1]);
                }
                previewText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A connection back to the service to communicate with the text field
     */
    public void setService(LatinIME listener) {
        service = listener;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return totalWidth;
    }
    
    /**
     * Returns the backing list itself, so changes made through it affect what is drawn.
     */
    List<CharSequence> getSuggestions() {
        return suggestions;
    }
    
    public void clearSuggestions() {
        suggestions.clear();
        touchX = OUT_OF_BOUNDS_X_DISTANCE;
        pressedWord = null;
        pressedIndex = -1;
        suggestionsShown = false;
        invalidate();
        // Zeroed caches force every width to be re-measured on the next draw.
        Arrays.fill(wordWidths, 0);
        Arrays.fill(wordOffsets, 0);
    }

    public boolean isSuggestionsShown() {
        return suggestionsShown;
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hidePreview();
    }

    /**
     * If the canvas is null, then only touch calculations are performed to pick the target
     * candidate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            super.onDraw(canvas);
        }
        totalWidth = 0;
        final int height = getHeight();
        // Background padding is read only on the first draw; a background set later by applyStyle
        // does not refresh it.
        if (padding == null) {
            padding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(padding);
            }

            divider.setBounds(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }

        final int count = suggestions.size();
        final Rect bgPadding = padding;
        final Paint paint = this.paint;
        final int touchX = this.touchX;
        final int scrollX = getScrollX();
        final boolean scrolling = this.scrolling;
        final boolean typedWordRecommended = this.typedWordRecommended;
        int x = 0;

        // Vertically centres the text. For example, height 60, text size 30 and descent 7 give (60
        // + 30 - 7) / 2 = 41.
        final int y = (int) (height + paint.getTextSize() - descent) / 2;
        boolean shiftIsPressed = false;
        for (int i = 0; i < count; i++) {
            CharSequence suggestion = suggestions.get(i);
            if (suggestion == null) continue;
            final int wordLength = suggestion.length();

            paint.setColor(colorNormal);
            // The highlighted slot is index 0 when the typed word is recommended, otherwise index
            // 1. Drawing it sets shiftIsPressed, which is passed to the service after the loop.
            if (highlightRecommended &&
                    ((i == 1 && !typedWordRecommended) || (i == 0 && typedWordRecommended)) ) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(colorRecommended);
                shiftIsPressed = true;
            } else if (i != 0 || (wordLength == 1 && count > 1)) {
                paint.setColor(colorOther);
            }

            final int wordWidth;
            // The width is measured once, with the current typeface (bold if highlighted), and
            // floored at minTouchWidth. For example, 50px of text gives max(60, 70) = 70 when the
            // minimum is 60.
            if (wordWidths[i] != 0) {
                wordWidth = wordWidths[i];
            } else {
                float textWidth = paint.measureText(suggestion, 0, wordLength);
                wordWidth = Math.max(minTouchWidth, (int) textWidth
                        + 20);
                wordWidths[i] = wordWidth;
            }

            wordOffsets[i] = x;

            if (touchX != OUT_OF_BOUNDS_X_DISTANCE && !scrolling) {
                // Hit test in content coordinates. For example, touch 30 with scroll 100 gives
                // 130, which falls inside a word spanning [100, 170).
                if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth) {
                    if (canvas != null && !suggestionsShown) {
                        canvas.translate(x, 0);
                        selectorDrawable.setBounds(0, bgPadding.top, wordWidth, height);
                        selectorDrawable.draw(canvas);
                        canvas.translate(-x, 0);
                    }
                    pressedWord = suggestion;
                    pressedIndex = i;
                }
            }

            if (canvas != null) {
                suggestion = reshapeText(suggestion);
                // Length comes from the unreshaped text; it matches because reshapeText keeps the
                // length. The x is the slot centre because the paint is centre-aligned.
                canvas.drawText(suggestion.toString(), 0, wordLength, x + wordWidth / 2, y,
                            paint);
                paint.setColor(colorOther);
                canvas.translate(x + wordWidth, 0);

                // A divider is drawn at each word's right edge, except after index 1 while
                // suggestionsShown is set.
                if (!suggestionsShown || i != 1) {
                    divider.draw(canvas);
                }
                canvas.translate(-x - wordWidth, 0);


            }

            paint.setTypeface(Typeface.DEFAULT);

            x += wordWidth;
        }
        // Requires setService to have been called before the first draw.
        service.updateShiftState(shiftIsPressed);
        totalWidth = x;
        // Keeps easing toward a target set by setSuggestions or onScroll.
        if (scrollTarget != scrollX) {
            animateScroll();
        }
    }

    private int scrollTarget;

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Events the detector consumes, such as scroll moves past its slop, return early and do
        // not move touchX.
        if (gestureDetector.onTouchEvent(me)) {
            return true;
        }
        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        // Stored before the switch so the following invalidate lets onDraw find the word under the
        // finger, including on ACTION_DOWN.
        touchX = x;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // y at or above the top edge means the finger has been dragged up out of the
                // strip.
                if (y <= 0) {
                    // Dragged up out of the strip: pick the pressed suggestion
                    if (pressedWord != null) {
                        if (! suppressLearning) TypingTracker.recordSelection(suggestions.get(0), pressedWord);
                        service.pickSuggestion(pressedIndex, pressedWord);
                        pressedWord=null;
                        pressedIndex=-1;
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                // A release during a scroll picks nothing. Pressed state and the preview are
                // cleared in every case.
                if (!scrolling) {
                    if (pressedWord != null) {
                        if (suggestionsShown) {
                            addWordToDictionary();
                            clearSuggestions();
                        } else {
                            if (! suppressLearning) TypingTracker.recordSelection(suggestions.get(0), pressedWord);
                            service.pickSuggestion(pressedIndex, pressedWord);
                        }
                    }
                }
                pressedWord = null;
                pressedIndex = -1;
                requestLayout();
                hidePreview();
                break;

            default:
                // Other actions, such as cancel, return without clearing touchX or redrawing.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Style 0 falls back to KeyboardBaseView.
     */
    public void applyStyle(Context context, int styleId) {
        if (styleId == 0) {
            styleId = R.style.KeyboardBaseView;
        }
        TypedArray array = context.obtainStyledAttributes(styleId, R.styleable.CandidateView);
        selectorDrawable = array.getDrawable(R.styleable.CandidateView_suggestSelector);
        // Both drawables get their intrinsic size as bounds; onDraw later overrides the selector's
        // bounds per word.
        selectorDrawable.setBounds(0, 0,
                selectorDrawable.getIntrinsicWidth(),
                selectorDrawable.getIntrinsicHeight());
        // A missing colour attribute falls back to 0.
        colorNormal = array.getColor(R.styleable.CandidateView_suggestTextNormal, 0);
        colorRecommended = array.getColor(R.styleable.CandidateView_suggestTextRecommended, 0);
        colorOther = array.getColor(R.styleable.CandidateView_suggestTextOther, 0);
        divider = array.getDrawable(R.styleable.CandidateView_suggestDivider);
        divider.setBounds(0, 0,
                divider.getIntrinsicWidth(),
                divider.getIntrinsicHeight());
        // Override background drawable, if supplied
        Drawable bg = array.getDrawable(R.styleable.CandidateView_suggestBackground);
        array.recycle();
        if (bg != null) {
            setBackgroundDrawable(bg);
        }

        invalidate();
    }

    /**
     * Copies at most 32 items, so a list of 40 keeps the first 32. The counter hits zero right
     * after the 32nd add. An empty list leaves the strip empty.
     */
    public void setSuggestions(List<String> suggestions, boolean completions,
        boolean typedWordRecommended, boolean highlightRecommended) {
        clearSuggestions();
        if (suggestions != null) {
            int insertCount = Math.min(suggestions.size(), MAX_SUGGESTIONS);
            for (CharSequence suggestion : suggestions) {
                this.suggestions.add(suggestion);
                if (--insertCount == 0)
                    break;
            }
        }
        this.suppressLearning = completions;
        this.typedWordRecommended = typedWordRecommended;
        // Jumps to the start and sets the target to 0, so onDraw does not animate from the old
        // position.
        scrollTo(0, getScrollY());
        scrollTarget = 0;
        this.highlightRecommended = highlightRecommended;
        invalidate();
        requestLayout();
    }

    public boolean clearIfShown() {
        if (!suggestionsShown) return false;
        clearSuggestions();
        return true;
    }

    /**
     * Moves the strip horizontally by finger drag and adds the first word to the dictionary on a
     * long press over it.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int touchSlop;

        public ScrollGestureListener(int touchSlop) {
            // Stored squared so onScroll can compare squared distances without a square root. For
            // example, 60 becomes 3600, so a 40,40 drag (3200) is still ignored.
            this.touchSlop = touchSlop * touchSlop;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new gesture starts as a possible tap; returning false leaves the touch to the
            // rest of the handling.
            scrolling = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent me) {
            if (suggestions.size() > 0) {
                // Fires only when the press lies inside the first word and the strip is scrolled
                // less than 10px.
                if (me.getX() + getScrollX() < wordWidths[0] && getScrollX() < 10) {
                    addWordToDictionary();

                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (! scrolling) {
                int deltaX = (int) (e2.getX() - e1.getX());
                int deltaY = (int) (e2.getY() - e1.getY());
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                // Small drags return true without scrolling, which keeps them from reaching
                // onTouchEvent.
                if (distance < touchSlop) return true;
            }

            final int width = getWidth();
            scrolling = true;
            int scrollX = getScrollX();
            // distanceX is positive when the finger moves left, which moves the content forward.
            scrollX += (int) distanceX;
            if (scrollX < 0) {
                scrollX = 0;
            }
            // Moving forward past the end undoes this step. For example, width 300, total 500 and
            // scroll 190 plus 20 gives 210, and 510 > 500, so it goes back to 190.
            if (distanceX > 0 && scrollX + width > totalWidth) {
                scrollX -= (int) distanceX;
            }
            // Setting the target to the position just scrolled to keeps onDraw from animating.
            scrollTarget = scrollX;
            scrollTo(scrollX, getScrollY());
            hidePreview();
            invalidate();
            return true;
        }
        
    }
}
