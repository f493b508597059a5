/*
 * Shows a full-screen alarm for a flight update passed in the launching Intent, lighting and
 * unlocking the display, holding a bright-screen wake lock, playing the default alarm sound and
 * vibrating. In onCreate, init reads the extras and fills the views, listeners wires two swipe
 * buttons and a home-key watcher, and then playalarm and playvibrate start sound and vibration.
 * The ringtone, vibrator, thread and wake lock fields are shared by both swipe handlers and
 * onPause, which stop or release them. Because onPause also calls finish, leaving the screen in
 * any way ends the alarm.
 */
package ir.lantetra.parvazyar.Pushnotif;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import in.shadowfax.proswipebutton.ProSwipeButton;

import ir.lantetra.parvazyar.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProAlarmActivity extends AppCompatActivity {


    ProSwipeButton okbtn, stopbtn;
    String flynumber;
    String status;
    String city;
    String logo;
    boolean inputlist;
    String outcounter;

    ImageView airlinepic;
    TextView flynumbertxt, citytxt, statustxt;

    Ringtone ringtone;
    Vibrator vibrator;
    Thread thread;
    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These flags let the window appear above the lock screen, dismiss the keyguard and switch
        // the display on, so the alarm is visible on a sleeping device.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. The class name serves as
        // the lock's tag.
        mWakeLock = ((PowerManager) getApplicationContext().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
              , getClass().getName()
        );
        // Acquired with no timeout, so the lock stays held until the ok swipe or onPause releases
        // it.
        mWakeLock.acquire();


        setContentView(R.layout.activity_pro_alarm);

        // The order matters: listeners uses the buttons that init finds, and playalarm and
        // playvibrate assign the fields that the swipe handlers and onPause later dereference.
        init();
        listeners();
        playalarm();
        playvibrate();
    }


    void listeners(){

        okbtn.setOnSwipeListener(new ProSwipeButton.OnSwipeListener() {
            @Override
            public void onSwipeConfirm() {

                // The cleanup runs one second after the swipe is confirmed, and only then shows
                // the result icon and closes the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        okbtn.showResultIcon(true);

                        ringtone.stop();
                        vibrator.cancel();
                        thread.interrupt();
                        // The isHeld check matters because release on a lock that is no longer
                        // held throws a RuntimeException.
                        if (mWakeLock.isHeld()) mWakeLock.release();

                        finish();
                    }
                }, 1000);

            }
        });



        stopbtn.setOnSwipeListener(new ProSwipeButton.OnSwipeListener() {
            @Override
            public void onSwipeConfirm() {

                // After the same one-second delay, this handler turns off alerts altogether rather
                // than just dismissing this alarm.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        stopbtn.showResultIcon(true);

                        Intent intent = new Intent(getApplicationContext(), FlyListenerService.class);
                        stopService(intent);

                        // Stores notifservice as false in the private "prefs" file to match the
                        // stopped service. commit writes synchronously before the screen closes.
                        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("notifservice", false);
                        editor.commit();

                        // Reuses onPause's cleanup: it stops sound and vibration, releases the
                        // wake lock and finishes the activity.
                        onPause();
                    }
                }, 1000);

            }
        });


        // A home press finishes the alarm; a long press is ignored.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // home button pressed
                finish();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();


    }


    void playalarm(){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // The ringtone keeps playing until stop is called from a swipe handler or onPause.
        ringtone.play();
    }

    private void playvibrate(){
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // On API 26 and up, createWaveform reads this as alternating off/on times starting with
        // off: wait 200, buzz 400, wait 600, buzz 800, wait 800, buzz 1000, wait 1000 (4800 ms in
        // all, 2200 ms buzzing). The -1 means it plays once.
        final long[] mVibratePattern = new long[]{200, 400, 600, 800, 800, 1000, 1000};

        thread = new Thread(){
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(mVibratePattern, -1));
                } else {
                    // Older devices get a single buzz of the first entry, 200 ms.
                    vibrator.vibrate(mVibratePattern[0]);
                }
                try {
                    // vibrate returns at once, so the thread ends about 500 ms after starting. The
                    // later interrupt() calls only have an effect while this sleep is still
                    // running.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    void init(){

        okbtn = findViewById(R.id.okbtn);
        stopbtn = findViewById(R.id.stopbtn);

        flynumber = getIntent().getStringExtra("flynumber");
        status = getIntent().getStringExtra("status");
        city = getIntent().getStringExtra("city");
        logo = getIntent().getStringExtra("airlinelogo");
        // Missing string extras come back as null, while inputlist defaults to true.
        inputlist = getIntent().getBooleanExtra("inputlist",true);
        outcounter = getIntent().getStringExtra("counter");

        airlinepic = findViewById(R.id.airlinelogo);
        flynumbertxt = findViewById(R.id.flynumber);
        statustxt = findViewById(R.id.statustxt);
        citytxt = findViewById(R.id.city);

        setairlinelogo(logo);

        // The two branches differ in the prefix on the city line. In the false branch the status
        // line shows the counter number when one is given, and otherwise falls back to status, as
        // happens for an empty counter string.
        if(inputlist){
            flynumbertxt.setText("\u067e\u0631\u0648\u0627\u0632 \u0634\u0645\u0627\u0631\u0647 \u06cc : " + flynumber);
            citytxt.setText("\u0627\u0632 \u0645\u0628\u062f\u0627 : " + city);
            statustxt.setText(status);
        }else {
            flynumbertxt.setText("\u067e\u0631\u0648\u0627\u0632 \u0634\u0645\u0627\u0631\u0647 \u06cc : " + flynumber);
            citytxt.setText("\u0628\u0647 \u0645\u0642\u0635\u062f : " + city);
            if (!outcounter.equals("")) {
                statustxt.setText(" \u0645\u0631\u0627\u062c\u0639\u0647 \u0628\u0647 \u06a9\u0627\u0646\u062a\u0631 \u0634\u0645\u0627\u0631\u0647 \u06cc " + outcounter );
            } else {
                statustxt.setText(status);
            }
        }

    }


    /**
     * Picks the drawable by exact string match against a fixed list of names, with two entries
     * accepting either of two spellings. Any other value gets the generic airplane icon.
     */
    void setairlinelogo(String logo){
        if (logo.equals("\u06a9\u0627\u0633\u067e\u06cc\u0646")){
            airlinepic.setImageResource(R.drawable.cpn);
        }
        else if (logo.equals("\u0627\u06cc\u0631\u0627\u0646 \u0627\u06cc\u0631")){
            airlinepic.setImageResource(R.drawable.ira);
        }
        else if (logo.equals("\u0627\u06cc\u0631\u0627\u0646 \u0627\u064a\u0631\u062a\u0648\u0631")){
            airlinepic.setImageResource(R.drawable.irb);
        }
        else if (logo.equals("\u0622\u0633\u0645\u0627\u0646")){
            airlinepic.setImageResource(R.drawable.irc);
        }
        else if (logo.equals("\u0645\u0627\u0647\u0627\u0646")){
            airlinepic.setImageResource(R.drawable.irm);
        }
        else if (logo.equals("\u0633\u0627\u0647\u0627")){
            airlinepic.setImageResource(R.drawable.irz);
        }
        else if (logo.equals("\u0632\u0627\u06af\u0631\u0633")){
            airlinepic.setImageResource(R.drawable.izg);
        }
        else if (logo.equals("\u06a9\u06cc\u0634 \u0627\u06cc\u0631") || logo.equals("\u06a9\u06cc\u0634")){
            airlinepic.setImageResource(R.drawable.kis);
        }
        else if (logo.equals("\u06a9\u0627\u0631\u0648\u0646")){
            airlinepic.setImageResource(R.drawable.kru);
        }
        else if (logo.equals("\u0645\u0639\u0631\u0627\u062c")){
            airlinepic.setImageResource(R.drawable.mrj);
        }
        else if (logo.equals("\u067e\u0648\u06cc\u0627")){
            airlinepic.setImageResource(R.drawable.pya);
        }
        else if (logo.equals("\u0642\u0634\u0645 \u0627\u06cc\u0631") || logo.equals("\u0642\u0634\u0645")){
            airlinepic.setImageResource(R.drawable.qsm);
        }
        else if (logo.equals("\u0633\u067e\u0647\u0631\u0627\u0646")){
            airlinepic.setImageResource(R.drawable.shi);
        }
        else if (logo.equals("\u062a\u0627\u0628\u0627\u0646")){
            airlinepic.setImageResource(R.drawable.tbn);
        }
        else if (logo.equals("\u0622\u062a\u0627")){
            airlinepic.setImageResource(R.drawable.tbz);
        }else {
            airlinepic.setImageResource(R.drawable.ic_airplane_parvazyar);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // Back does not close the alarm. Instead, both buttons shake for 500 ms, so dismissal has
        // to go through a swipe, the home key or leaving the screen.
        YoYo.with(Techniques.Shake)
                .duration(500)
                .playOn(okbtn);
        YoYo.with(Techniques.Shake)
                .duration(500)
                .playOn(stopbtn);

    }

    @Override
    protected void onPause() {
        // Runs on every pause, including after finish from a swipe handler, so the same objects
        // may be stopped more than once.
        ringtone.stop();
        vibrator.cancel();
        thread.interrupt();
        // The lock may already be released by the ok handler or by an earlier call here, so any
        // error from release is swallowed.
        try{
            mWakeLock.release();
        }catch (Throwable th) {

        }
        finish();
        super.onPause();
    }
}
