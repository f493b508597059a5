// Stand-in for the ruler picker library's listener.
package com.kevalpatel2106.rulerpicker;

public interface RulerValuePickerListener {
    void onValueChange(int selectedValue);

    void onIntermediateValueChange(int selectedValue);
}
