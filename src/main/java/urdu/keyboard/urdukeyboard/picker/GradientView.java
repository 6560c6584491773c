/*
 * Keeps the picked colour as hue, saturation and value in hsv and draws from it. Two instances
 * work as a pair. The hue and saturation view holds the brightness view and sets that view's
 * brightness flag. On each touch it pushes its new hue and saturation to the brightness view,
 * keeping that view's value. Touches go through pick, which stores the values, redraws and reports
 * the colour to the listener. setColor updates both views without reporting.
 */
package urdu.keyboard.urdukeyboard.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker. On its own it picks hue (left to right) and saturation (top to bottom); a view
 * linked to it through setBrightnessGradientView shows black to the picked colour and picks the
 * brightness.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    /**
     * Hue in degrees from 0 to 360, with saturation and value from 0 to 1. It starts as white: hue
     * 0, saturation 0, value 1.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius;
    private GradientView brightnessView;
    private boolean brightness;
    private OnColorChangedListener listener;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        float density = getResources().getDisplayMetrics().density;
        markPaint.setStrokeWidth(2 * density);
        markRadius = 8 * density;
    }

    public void setBrightnessGradientView(GradientView view) {
        brightnessView = view;
        // Sets the flag on the other view, so this one call turns it into a brightness strip while
        // this view stays the hue and saturation plane.
        view.brightness = true;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the colour without calling the listener; a brightness view keeps the colour's
     * brightness, the hue and saturation view leaves it to the linked view.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        if (!brightness) {
            // The hue and saturation plane works at full value, both here and when picking.
            hsv[2] = 1f;
        }
        if (brightnessView != null) {
            brightnessView.setColor(color);
        }
        invalidate();
    }

    private void pick(float hue, float saturation, float value) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, Color.HSVToColor(hsv));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float markX, markY;
        if (brightness) {
            // The strip runs from black at the left to the current hue and saturation at full
            // value on the right, so x maps straight to value.
            int full = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
            paint.setShader(new LinearGradient(0, 0, width, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            markX = hsv[2] * width;
            markY = height / 2f;
        } else {
            paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            // A transparent-to-white overlay fades the hues toward white lower down, matching
            // markY = (1 - saturation) * height.
            paint.setShader(new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);
            markX = hsv[0] / 360f * width;
            markY = (1f - hsv[1]) * height;
        }
        // On dark brightness values the mark turns white so it stays visible.
        markPaint.setColor(brightness && hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(markX, markY, markRadius, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a swiping pager from taking the drag away from the picker.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Clamps the touch to the view and scales it to 0..1, so dragging past an edge pins the
        // value to 0 or 1. A touch at x 150 on a 300-wide view gives 0.5. On the plane that is hue
        // 180, and on the strip it is value 0.5.
        float x = Math.max(0f, Math.min(event.getX(), getWidth())) / getWidth();
        float y = Math.max(0f, Math.min(event.getY(), getHeight())) / getHeight();
        if (brightness) {
            pick(hsv[0], hsv[1], x);
        } else {
            pick(x * 360f, 1f - y, 1f);
            if (brightnessView != null) {
                // Passing the strip's own value keeps the chosen brightness while its gradient
                // follows the new hue. The strip's listener is called as well.
                brightnessView.pick(hsv[0], hsv[1], brightnessView.hsv[2]);
            }
        }
        return true;
    }
}
