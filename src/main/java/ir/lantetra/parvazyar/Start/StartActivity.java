/*
 * Runs the app's intro slides on first launch, and otherwise forwards straight to MainActivity.
 * The "first" flag in the "prefs" file defaults to true, so the slides show until that flag is
 * stored as false. Done only leaves the intro once G.airport is non-empty and a network connection
 * is up; otherwise it shows a toast and stays on the slides.
 */
package ir.lantetra.parvazyar.Start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.paolorotolo.appintro.AppIntro2;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Main.MainActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartActivity extends AppIntro2 {

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (!first()){
            Intent intent = new Intent(this, MainActivity.class);
            // finish before startActivity still launches MainActivity, but it removes the intro
            // from the back stack.
            finish();
            startActivity(intent);
        }else {
            addSlide(new FragmentStartOne());
            addSlide(new FragmentStartTwo());

            // The status bar and skip button are hidden, so the user moves through the slides to
            // the done button.
            showStatusBar(false);
            showSkipButton(false);
            setProgressButtonEnabled(true);
        }




    }

    Boolean first(){
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("first",true);
    }

    @Override
    public void onBackPressed() {
        // Pops the framework fragment back stack first, and falls back to the default handling
        // when that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // An empty G.airport blocks completion. After the toast, the static list button on the
        // second slide shakes twice, since repeat(1) adds one extra run.
        if (G.airport.equals("")){
            Toast.makeText(this, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0641\u0631\u0648\u062f\u06af\u0627\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();

            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .repeat(1)
                    .playOn(FragmentStartTwo.listbtn);
        }
        else if (!isOnline()){
            Toast.makeText(this, "\u0627\u0631\u062a\u0628\u0627\u0637 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Checks Wi-Fi, then mobile, then whatever network is active, returning true at the first one
     * that is connected. getNetworkInfo returns null for a type the device lacks, which is why
     * each result is null-checked.
     */
    private boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
