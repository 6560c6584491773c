/*
 * Stand-in for the DiscreteSeekBar widget library (no registry serves it): a framework SeekBar over
 * the range its layout sets (dsb_min, dsb_max, dsb_value), with the members FontSizeFragment calls.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Reads dsb_min, dsb_max and dsb_value from the layout into a framework SeekBar, then forwards its
 * change callbacks to an OnProgressChangeListener, passing the raw progress as the value.
 */
public class DiscreteSeekBar extends SeekBar {

    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private NumericTransformer numericTransformer;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int value = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("dsb_min".equals(name)) {
                setMin(attrs.getAttributeIntValue(i, 0));
            } else if ("dsb_max".equals(name)) {
                setMax(attrs.getAttributeIntValue(i, 100));
            } else if ("dsb_value".equals(name)) {
                value = attrs.getAttributeIntValue(i, 0);
            }
        }
        setProgress(value);
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        // The transformer is only stored here and never applied, whereas the library uses it to
        // change the number shown in the bar's indicator.
        numericTransformer = transformer;
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
