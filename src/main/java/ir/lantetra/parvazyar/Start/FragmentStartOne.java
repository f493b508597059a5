/*
 * Inflates the intro's welcome slide and does nothing else; attachToRoot is false because the
 * fragment manager adds the returned view to its container itself.
 */
package ir.lantetra.parvazyar.Start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.lantetra.parvazyar.R;

/**
 * The intro's first slide: a welcome.
 */
public class FragmentStartOne extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_one, container, false);
    }
}
