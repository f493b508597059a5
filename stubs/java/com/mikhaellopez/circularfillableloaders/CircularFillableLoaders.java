// Stand-in for the circularfillableloaders library's loader: a plain progress bar, whose
// setProgress(int) fills it.
package com.mikhaellopez.circularfillableloaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularFillableLoaders extends ProgressBar {

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
