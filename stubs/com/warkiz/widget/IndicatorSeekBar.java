// Stands in for the IndicatorSeekBar library (1.x API): a SeekBar with the library's four-callback
// listener and its Builder for track colours, tick and thumb drawables. In a layout it takes the
// SeekBar attributes (android:max, android:progress).
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose listener adapter feeds the library's four callbacks; the library's
 * IndicatorSeekBar extends View and draws its own track, ticks and indicator, which this stub
 * leaves to SeekBar.
 */
public class IndicatorSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat is the whole progress here, where the library passes a continuous
                // bar's fractional value.
                listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
                // Every whole step is a tick, so each change moves the thumb to another section.
                listener.onSectionChanged(IndicatorSeekBar.this, progress, String.valueOf(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this, getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /** Collects look changes; apply() puts them on this seek bar. */
    public class Builder {
        private Integer progressTrackColor;
        private Integer backgroundTrackColor;
        private Drawable tickDrawable;
        private Drawable thumbDrawable;

        public Builder setProgressTrackColor(int color) {
            progressTrackColor = color;
            return this;
        }

        public Builder setBackgroundTrackColor(int color) {
            backgroundTrackColor = color;
            return this;
        }

        public Builder setTickDrawable(Drawable drawable) {
            tickDrawable = drawable;
            return this;
        }

        public Builder setThumbDrawable(Drawable drawable) {
            thumbDrawable = drawable;
            return this;
        }

        public IndicatorSeekBar apply() {
            if (progressTrackColor != null) setProgressTintList(ColorStateList.valueOf(progressTrackColor));
            if (backgroundTrackColor != null) setProgressBackgroundTintList(ColorStateList.valueOf(backgroundTrackColor));
            if (tickDrawable != null) setTickMark(tickDrawable);
            if (thumbDrawable != null) setThumb(thumbDrawable);
            return IndicatorSeekBar.this;
        }
    }
}
