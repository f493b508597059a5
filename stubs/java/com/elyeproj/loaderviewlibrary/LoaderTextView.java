// Stand-in for the loaderviewlibrary's LoaderTextView: resetLoader() shows a plain grey
// placeholder until text is set.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoaderTextView extends AppCompatTextView {

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetLoader() {
        setText("");
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text != null && text.length() > 0)
            setBackground(null);
    }
}
