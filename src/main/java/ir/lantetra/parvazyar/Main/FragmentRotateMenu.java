/*
 * Shows a card menu with a volume slider, a switch gated by G.promode, and a ruler picker that
 * stores a check delay in minutes under "prodelay" in the "prefs" preferences, with 15 as the
 * default. onCreateView must run first because it binds every view and preference field that
 * onViewCreated and the listeners use. onViewCreated plays the opening animation, then sets up the
 * slider and picker from the switch state. The slider drives the alarm stream while the switch is
 * on and the ring stream otherwise. close() rotates the card out, pops the "menu" back-stack entry
 * after 500 ms and shows the list fragment's floating button again; the "inputlist" argument picks
 * which list.
 */
package ir.lantetra.parvazyar.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.R;

/**
 * The fields are shared by the lifecycle methods and the anonymous listeners below; vol is
 * overwritten with each nonzero progress the slider writes to a stream.
 */
public class FragmentRotateMenu extends Fragment {
    CardView cardView;
    RelativeLayout relativeLayout;
    FloatingActionButton closefb ;
    SeekBar volume;
    AudioManager am;
    boolean inputlist ;
    Switch sw ;
    TextView timemin ;
    RulerValuePicker rulerValuePicker ;
    SharedPreferences prefs ;
    SharedPreferences.Editor editor ;
    int vol ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rotate_menu, container, false);

        cardView = v.findViewById(R.id.card) ;
        relativeLayout = v.findViewById(R.id.main) ;
        closefb = v.findViewById(R.id.close_fragment) ;
        volume = v.findViewById(R.id.seekBar) ;
        // getActivity() is dereferenced directly here, so the fragment must already be attached
        // when its view is created.
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE) ;
        sw = v.findViewById(R.id.switchpro) ;
        timemin = v.findViewById(R.id.min) ;
        rulerValuePicker = v.findViewById(R.id.timepicker);
        prefs = getActivity().getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);
        // The editor points at the same "prefs" file as prefs; onValueChange later swaps this
        // field for a fresh editor.
        editor = getActivity().getSharedPreferences(
                "prefs", Context.MODE_PRIVATE).edit();


        return v ;


    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // open() stores the "inputlist" argument that close() later uses; getArguments() must not
        // be null, or getBoolean throws.
        open();
        sw.setChecked(G.promode);
        // The switch mirrors G.promode, so the slider's range comes from the alarm stream only in
        // that mode; for example max 7 and current 5 gives a 0–7 slider at 5.
        if (sw.isChecked()){
            int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int vol = am.getStreamVolume(AudioManager.STREAM_ALARM);
            volume.setMax(max) ;
            volume.setProgress(vol);
            timemin.setVisibility(View.VISIBLE);
            int promindelay = prefs.getInt("prodelay", 15);

            rulerValuePicker.selectValue(promindelay);
            timemin.setText("زمان بررسی هر " + promindelay + " دقیقه ");


        }
            else {
            int max = am.getStreamMaxVolume(AudioManager.STREAM_RING);
            int vol = am.getStreamVolume(AudioManager.STREAM_RING);
            volume.setMax(max) ;
            volume.setProgress(vol);
            // INVISIBLE hides the label and picker but keeps their layout space, unlike the GONE
            // used in the click listener.
            timemin.setVisibility(View.INVISIBLE);
            rulerValuePicker.setVisibility(View.INVISIBLE);

        }
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar volume, int progress, boolean fromUser) {

                // Progress 0 is never written to the stream, so the volume keeps its last nonzero
                // level.
                if (progress > 0) {
                    // The stream is chosen by the switch state at the moment of the change, not by
                    // the state the slider was set up with.
                    if (sw.isChecked()){
                        am.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_SHOW_UI);

                    }
                    else {
                        am.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_SHOW_UI);

                    }
                    vol = progress ;
                } else {
                    // keep the volume from dropping to zero
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24+ this moves the thumb back to 1, which calls this listener
                        // again with progress 1 and sets the volume to 1; older APIs leave the
                        // thumb at 0.
                        volume.setProgress(1 , true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // By the time onClick runs, the click has already toggled the switch, so isChecked() is
        // the new state.
        sw.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                // The user turned the switch off while pro mode is available: the controls
                // collapse with GONE and the stored delay goes back to 15.
                if (G.promode && !sw.isChecked()){

                    sw.setChecked(false);

                    timemin.setVisibility(View.GONE);
                    rulerValuePicker.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                            "prefs", Context.MODE_PRIVATE).edit();

                    editor.putInt("prodelay", 15);
                    editor.apply();

                }
                else if (G.promode && sw.isChecked()){
                    sw.setChecked(G.promode);
                    timemin.setVisibility(View.VISIBLE);
                    rulerValuePicker.setVisibility(View.VISIBLE);

                    int promindelay = prefs.getInt("prodelay", 15);

                    rulerValuePicker.selectValue(promindelay);
                    timemin.setText("زمان بررسی هر " + promindelay + " دقیقه ");
                }
                else {
                    // Without G.promode the switch is forced back off, so it can only stay checked
                    // when pro mode is set.
                    sw.setChecked(false);

                    Toast.makeText(getContext(), "برای فعال سازی اشتراک تهیه کنید", Toast.LENGTH_LONG).show();
                }

            }
        });
        closefb.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                close();

            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Both callbacks save "prodelay" with apply(), which writes to disk asynchronously; drag
        // updates reuse the editor field.
        rulerValuePicker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(int selectedValue) {

                editor = getActivity().getSharedPreferences(
                        "prefs", Context.MODE_PRIVATE).edit();

                editor.putInt("prodelay", selectedValue);
                editor.apply();}

            @Override
            public void onIntermediateValueChange(int selectedValue) {

                // The label follows the drag live, while the final value is also saved in
                // onValueChange.
                timemin.setText("زمان بررسی هر " + selectedValue + " دقیقه ");
                editor.putInt("prodelay", selectedValue);
                editor.apply();



            }
        });

    }

    void open (){
        inputlist = getArguments().getBoolean("inputlist");
        // The close button spins in 500 ms after opening, halfway through the card's 1000 ms
        // rotation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(closefb);

            }
        },500
        );

        // rotate the card in around the list's floating button
        if (inputlist)
        {
            // The pivot is the list fragment's static floating button position, given in pixels
            // from the card's own top-left; the card turns half a turn, from -180 to -360 degrees.
            Animation rotate = new RotateAnimation( -180f, -360f, FragmentInputFlightsList.flb.getX(), FragmentInputFlightsList.flb.getY() );
            rotate.setDuration(1000);
            cardView.startAnimation(rotate);
        }
        // inputlist is either true or false, so exactly one of these two animations starts.
        if (!inputlist){
            Animation rotate = new RotateAnimation( -180f, -360f, FragmentOutputFlightsList.flb.getX(), FragmentOutputFlightsList.flb.getY() );
            rotate.setDuration(1000);
            cardView.startAnimation(rotate);

        }

    }

    @SuppressLint("RestrictedApi")
    void close (){
        // A backward half turn, from 360 to 180 degrees, pivoting on the close button's position.
        Animation rotate = new RotateAnimation( 360, 180f, closefb.getX(), closefb.getY() );
        rotate.setDuration(1000);
        cardView.startAnimation(rotate);
        YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(closefb);
        // The menu's own entry is popped after 500 ms, while the 1000 ms rotation is still
        // running. A second tap or Back in between leaves nothing more to pop.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentManager.popBackStack("menu", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
        },500
        );
        // The list's floating button becomes visible right away, before the delayed pop removes
        // the menu.
        if (inputlist)
        {
            FragmentInputFlightsList.flb.setVisibility(View.VISIBLE);


        }
        if (!inputlist){
            FragmentOutputFlightsList.flb.setVisibility(View.VISIBLE);

        }


    }
}
