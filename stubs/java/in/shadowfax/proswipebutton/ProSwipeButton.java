// Stand-in for the proswipebutton library's ProSwipeButton: a bar the user drags across to
// confirm; let go short of the end, it springs back.
package in.shadowfax.proswipebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Confirms only when the bar is let go at its maximum; showResultIcon ignores its argument and
 * only disables the bar, drawing no result icon as the library does.
 */
public class ProSwipeButton extends SeekBar {

    public interface OnSwipeListener {
        void onSwipeConfirm();
    }

    private OnSwipeListener listener;

    public ProSwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getProgress() < getMax()) {
                    setProgress(0);
                } else if (listener != null) {
                    listener.onSwipeConfirm();
                }
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void showResultIcon(boolean success) {
        setEnabled(false);
    }
}
