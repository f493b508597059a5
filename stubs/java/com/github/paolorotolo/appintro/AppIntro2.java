// Stand-in for the AppIntro library's AppIntro2 (only an old-support-library build is served):
// the called members only. It pages through its slides; the last slide's Done button calls
// onDonePressed with the slide shown.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages forward only with its one bottom button, with no swiping, page indicator or skip button as
 * the library has. Each slide is shown by replacing the fragment in a single container. The
 * button's label and visibility follow the slide index and setProgressButtonEnabled.
 */
public abstract class AppIntro2 extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout pager;
    private Button next;
    private boolean progressButtonEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        pager = new FrameLayout(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        next = new Button(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 48;
        root.addView(next, params);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current < slides.size() - 1)
                    show(current + 1);
                else
                    onDonePressed(slides.get(current));
            }
        });
        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0)
            show(0);
        else
            updateButton();
    }

    private void show(int index) {
        Fragment old = current < 0 ? null : slides.get(current);
        current = index;
        getSupportFragmentManager().beginTransaction().replace(pager.getId(), slides.get(index)).commit();
        updateButton();
        onSlideChanged(old, slides.get(index));
    }

    private void updateButton() {
        next.setText(current == slides.size() - 1 ? "تمام" : "بعدی");
        next.setVisibility(progressButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public void showStatusBar(boolean show) {
        if (!show)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showSkipButton(boolean show) {
        // this stand-in has no skip button
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButton();
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
