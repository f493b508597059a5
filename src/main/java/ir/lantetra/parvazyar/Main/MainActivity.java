/*
 * Shows the arrivals and departures lists for the airport held in G.airport, one list at a time,
 * under a title that opens the airport picker. onCreate marks the intro as done, fills the title
 * and loads both lists. Only after that does it attach a text watcher, so any later change to the
 * static title's text, from wherever it is set, rebuilds both list fragments through loadlists.
 * The other buttons open the bug report over the screen or start the plan purchase activity.
 * hideKeyboard is a static helper that any activity can call.
 */
package ir.lantetra.parvazyar.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import ir.lantetra.parvazyar.BuyPlans.BuyPlansActivity;
import ir.lantetra.parvazyar.DropList.FragmentDropDownList;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Menu.FragmentBugReport;
import ir.lantetra.parvazyar.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: the chosen airport's arrivals and departures. Setting the title's text reloads both
 * lists for G.airport.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so that code outside this activity can set its text; it holds the view of the most
     * recently created MainActivity.
     */
    public static TextView title;
    Button inbtn, outbtn, bug, buy;
    View inlist, outlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // From now on launches skip the intro, and a chosen airport goes to this title.
        SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first", false);
        // apply writes in the background, so the flag may be stored after this method has moved
        // on.
        editor.apply();

        title = findViewById(R.id.title);
        inbtn = findViewById(R.id.inbtn);
        outbtn = findViewById(R.id.outbtn);
        bug = findViewById(R.id.bug);
        buy = findViewById(R.id.buy);
        inlist = findViewById(R.id.inlist);
        outlist = findViewById(R.id.outlist);

        // This is set before the watcher below exists, so this first text does not trigger a
        // second load on top of the call that follows.
        title.setText(" فرودگاه " + G.airport);
        loadlists();

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, even when the new text equals the old, and each run replaces
                // both list fragments.
                loadlists();
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.main, new FragmentDropDownList());
                // The back stack entry lets Back remove the picker and return to this screen.
                transaction.addToBackStack("droplist");
                transaction.commit();
            }
        });

        inbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button shows its own list and hides the other; GONE also gives up the
                // hidden list's space in the layout.
                inlist.setVisibility(View.VISIBLE);
                outlist.setVisibility(View.GONE);
            }
        });

        outbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outlist.setVisibility(View.VISIBLE);
                inlist.setVisibility(View.GONE);
            }
        });

        bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The same fade is used for entry, exit and the pop on Back.
                transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
                transaction.add(R.id.main, new FragmentBugReport());
                transaction.addToBackStack("bugreport");
                transaction.commit();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, BuyPlansActivity.class));
            }
        });
    }

    // Fresh list fragments load G.airport's flights.
    void loadlists() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.inlist, new FragmentInputFlightsList());
        // Both replacements go in one transaction, so the lists change together; commit runs them
        // later on the main thread, not before this method returns.
        transaction.replace(R.id.outlist, new FragmentOutputFlightsList());
        transaction.commit();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh view is used so that getWindowToken has a receiver instead
        // of a null.
        if (view == null)
            view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
