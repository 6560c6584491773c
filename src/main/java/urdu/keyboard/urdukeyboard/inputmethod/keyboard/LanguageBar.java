/*
 * A horizontal row of two centred labels for the current and the next input language. updateLabels
 * sets their text, colour and shadow together.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the current and the next input language side by side.
 */
public class LanguageBar extends LinearLayout {
    private final TextView primaryLabel;
    private final TextView secondaryLabel;

    public LanguageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryLabel = new TextView(context);
        secondaryLabel = new TextView(context);
        primaryLabel.setGravity(Gravity.CENTER);
        secondaryLabel.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the bar evenly, so each label takes half the width
        // whatever its text length.
        addView(primaryLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(secondaryLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * x is the caller's position value; the labels do not use it.
     */
    public void updateLabels(String primary, String secondary, int textColor, int shadowColor, int x) {
        primaryLabel.setText(primary);
        secondaryLabel.setText(secondary);
        primaryLabel.setTextColor(textColor);
        secondaryLabel.setTextColor(textColor);
        // A radius-1 shadow with no offset draws a thin halo in shadowColor around each glyph, for
        // both labels alike.
        primaryLabel.setShadowLayer(1, 0, 0, shadowColor);
        secondaryLabel.setShadowLayer(1, 0, 0, shadowColor);
    }
}
