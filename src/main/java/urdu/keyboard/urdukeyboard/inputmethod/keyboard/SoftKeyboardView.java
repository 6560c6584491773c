package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.TypedValue;

import java.util.List;

/**
 * A KeyboardView that draws the key labels itself, in the chosen typeface, size and colour.
 */
public class SoftKeyboardView extends KeyboardView {

    /**
     * Sorted by id, as obtainStyledAttributes expects.
     */
    private static final int[] LABEL_ATTRS = {android.R.attr.shadowColor,
            android.R.attr.shadowRadius, android.R.attr.keyTextColor};
    private final Paint labelPaint = new Paint();
    final int styleId;
    final int styleTextColor;
    private final int shadowColor;
    Typeface labelTypeface;
    int labelTextSize;
    int labelTextColor;
    private CharSequence[] labels;

    /**
     * styleId is one of the KeyboardBaseView styles; it must set android:keyBackground.
     */
    public SoftKeyboardView(Context context, int styleId) {
        super(context, null, 0, styleId);
        this.styleId = styleId;
        TypedArray array = context.obtainStyledAttributes(styleId, LABEL_ATTRS);
        shadowColor = array.getColor(0, 0);
        float shadowRadius = array.getFloat(1, 0);
        styleTextColor = array.getColor(2, 0);
        array.recycle();
        labelTextColor = styleTextColor;
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    /**
     * textSize is in sp.
     */
    public void setLabelStyle(Typeface typeface, int textSize, int textColor) {
        labelTypeface = typeface;
        labelTextSize = textSize;
        labelTextColor = textColor;
        labelPaint.setTypeface(typeface);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        invalidateAllKeys();
    }

    public int getLanguagebarTextColor() {
        return labelTextColor;
    }

    public int getLanguagebarShadowColor() {
        return shadowColor;
    }

    public void applyColors(int background, int keyColor) {
        setBackgroundColor(background);
        labelTextColor = keyColor;
        invalidateAllKeys();
    }

    /**
     * Takes the labels out of the keys, so that the framework, which also draws keys outside
     * onDraw as they are pressed, never draws one; onDraw draws them.
     */
    @Override
    public void setKeyboard(Keyboard keyboard) {
        List<Keyboard.Key> keys = keyboard.getKeys();
        labels = new CharSequence[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = keys.get(i).label;
            keys.get(i).label = null;
        }
        super.setKeyboard(keyboard);
    }

    /**
     * The keys are drawn without their labels, then the labels are drawn over them.
     */
    @Override
    public void onDraw(Canvas canvas) {
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        super.onDraw(canvas);
        labelPaint.setColor(labelTextColor);
        // Centers the baseline in the key. A 100 px key with 40 px text and descent 10 puts it at
        // 50 + 15 = 65.
        float baseline = (labelPaint.getTextSize() - labelPaint.descent()) / 2;
        for (int i = 0; i < labels.length; i++) {
            Keyboard.Key key = keys.get(i);
            if (labels[i] == null) continue;
            String label = labels[i].toString();
            // Shifted, short lower-case labels show in upper case, as KeyboardView does.
            if (isShifted() && label.length() < 3 && Character.isLowerCase(label.charAt(0))) {
                label = label.toUpperCase();
            }
            canvas.drawText(label, getPaddingLeft() + key.x + key.width / 2f,
                    getPaddingTop() + key.y + key.height / 2f + baseline, labelPaint);
        }
    }
}
