// Stand-in for the loaderviewlibrary's LoaderImageView: resetLoader() shows a plain grey
// placeholder until an image is set.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LoaderImageView extends AppCompatImageView {

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetLoader() {
        setImageDrawable(null);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null)
            setBackground(null);
    }
}
