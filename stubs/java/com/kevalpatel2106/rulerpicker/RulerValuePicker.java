// Stand-in for the ruler picker library's RulerValuePicker: a bar of whole values from 1 to 60;
// moving it reports intermediate values, letting go reports the value it settles on.
package com.kevalpatel2106.rulerpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RulerValuePicker extends SeekBar {

    private static final int MIN = 1;
    private RulerValuePickerListener listener;

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(60 - MIN);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null)
                    listener.onIntermediateValueChange(progress + MIN);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onValueChange(getProgress() + MIN);
            }
        });
    }

    public void selectValue(int value) {
        setProgress(value - MIN);
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        this.listener = listener;
    }
}
