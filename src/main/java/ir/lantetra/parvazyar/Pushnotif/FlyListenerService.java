/*
 * Watches one chosen flight in the background. The flight's details are read from the "prefs"
 * store, and a runnable repeatedly fetches either the input or the output list for city1 through
 * GetFlights. It then looks for the entry matching the stored flight number, city2 and time. When
 * that entry's status differs from the last known one, the new status is saved, and either
 * ProAlarmActivity is opened (when G.promode is set) or a status notification is posted. A null
 * list posts a no-connection notice, and a missing entry posts an expired notice that clears the
 * "notifservice" flag. Every notification shares one id, and its buttons come back to this service
 * as OK or STOP actions through onStartCommand.
 */
package ir.lantetra.parvazyar.Pushnotif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import ir.lantetra.parvazyar.Account;
import ir.lantetra.parvazyar.FlightPack.Flight;
import ir.lantetra.parvazyar.FlightPack.GetFlights;
import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Main.MainActivity;
import ir.lantetra.parvazyar.R;

import java.util.List;

public class FlyListenerService extends Service {


    /**
     * Every notification here uses this id, so each new notice replaces the one showing, and OK or
     * STOP cancels whichever it is.
     */
    public static final int notificationId = 1;
    /**
     * These fields hold the watched flight, loaded by initvalues. When a poll sees a change,
     * status and logo are also updated in memory, so the next poll compares against the newest
     * status. outcounter is set only from output-list entries with a non-empty counter, and
     * initvalues does not reset it.
     */
    String status="", city1="", city2="", flynumber = "", outcounter = ""
            , time = "", logo="";
    /**
     * When true, the input list is fetched and entries are matched on getMabda. When false, the
     * output list is fetched and entries are matched on getMaghsad. The preference defaults to
     * true.
     */
    boolean inputlist;
    /**
     * Poll interval in milliseconds, set by initvalues. The checkexpire callback may later
     * overwrite it with 15 minutes.
     */
    int delay;
    /**
     * A new instance is made on every poll, so each fetch carries its own listener.
     */
    GetFlights getFlights;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that runs onCreate.
     */
    private Handler mHandler;
    // Polls the flight list and reschedules itself every "delay" milliseconds
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("notifservice", "injob");
                // When the flag is false the fetch is skipped, but the loop keeps ticking. Setting
                // "notifservice" back to true therefore resumes checks at the next tick without
                // restarting the service.
                if (notifservice()) {
                    initlist();
                }
            } finally {
                // Rescheduling sits in finally so the poll keeps running even when the flag check
                // fails or initlist throws. Only STOP or onDestroy removing the callback ends the
                // loop.
                mHandler.postDelayed(mRunnable, delay);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind; the service is driven only through start intents
        // and their actions.
        return null;
    }

    @Override
    public void onCreate() {
        // initvalues must run first because the first poll reads delay and the flight fields.
        // mHandler must also be assigned before run, since the finally block posts on it.
        initvalues();
        mHandler = new Handler();
        // The first poll runs right away instead of after one interval, so a new watch is checked
        // as soon as the service is created.
        mRunnable.run();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable ends the self-rescheduling loop; otherwise the handler
        // would keep calling into a destroyed service.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored, so the fields loaded in onCreate stay in use.
        if (intent != null) {
            // OK only dismisses the notice, and polling continues on its schedule.
            if (intent.getAction() != null && intent.getAction().equals("OK")) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            } else if (intent.getAction() != null && intent.getAction().equals("STOP")) {
                // STOP removes the pending poll, clears the notice and turns off the flag. commit
                // writes the flag synchronously, so it is stored before the service stops.
                mHandler.removeCallbacks(mRunnable);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
                SharedPreferences.Editor perf = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                perf.putBoolean("notifservice", false);
                perf.commit();
                onDestroy();
                stopSelf();
            } else if (intent.getAction() == null) {
                // A start with no action comes from FragmentAccept, which has just stored the
                // flight to watch, so the following polls follow that flight.
                initvalues();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The watch-enabled flag defaults to false when it was never written. STOP and notfoundnotif
     * both clear it.
     */
    boolean notifservice() {
        return getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("notifservice", false);
    }

    /**
     * Picks one list by inputlist and registers the listener before starting the fetch. Only the
     * callback for the fetched list does any work; the other callback is left empty.
     */
    void initlist() {
        Log.d("notifservice", "initlist");
        getFlights = new GetFlights(city1, this);
        if (inputlist) {
            getFlights.EndListener(new GetFlights.EndListener() {
                @Override
                public void onoutListReady(List<Flight> outlist, boolean error) {
                }

                @Override
                public void oninListReady(List<Flight> inlist, boolean error) {
                    // found means a matching entry exists, and change means its status differed
                    // from the last known one. For example, with stored status "A", an entry
                    // showing "B" sets both and posts an alert. An entry still showing "A" sets
                    // only found, so nothing is posted. No match leads to the expired notice.
                    boolean found = false;
                    boolean change = false;
                    // A null list is treated as a failed fetch and posts the no-connection notice;
                    // the error flag is not read.
                    if (inlist == null) {
                        notconnectionnotif();
                    } else {
                        for (int a = 0; a < inlist.size(); a++) {
                            // All three fields must match, with city2 compared against the entry's
                            // getMabda. Every matching entry is checked, but after the first
                            // change status already holds the new value, so a duplicate with the
                            // same status counts as found only.
                            if (inlist.get(a).getFlynumber().equals(flynumber)
                                    && inlist.get(a).getMabda().equals(city2)
                                    && inlist.get(a).getTime().equals(time)) {
                                if (!(inlist.get(a).getStatus().equals(status))) {
                                    status = inlist.get(a).getStatus();
                                    logo = inlist.get(a).getAirline();
                                    // Saving status and airlinelogo means a later initvalues
                                    // compares against the newest status instead of alerting again
                                    // on a change already reported.
                                    SharedPreferences.Editor pref = getSharedPreferences(
                                            "prefs", MODE_PRIVATE).edit();
                                    pref.putString("status",
                                            inlist.get(a).getStatus());
                                    pref.putString("airlinelogo",
                                            inlist.get(a).getAirline());
                                    pref.apply();
                                    found = true;
                                    change = true;
                                } else {
                                    found = true;
                                }
                            }
                        }
                        // This reduces to three cases: not found posts the expired notice, found
                        // without change posts nothing, and found with a change alerts.
                        if (!found || !change) {
                            if (!found) {
                                notfoundnotif();
                            }
                        } else {
                            // G.promode chooses between the ProAlarmActivity alarm and a plain
                            // notification; the checkexpire callback updates it.
                            if (G.promode) {
                                proalarm();
                            } else {
                                initnotif();
                            }
                        }
                    }
                }
            });
            // The fetch starts only after the listener is set, so the result has somewhere to go.
            getFlights.getinputflights();
        } else {

            getFlights.EndListener(new GetFlights.EndListener() {
                @Override
                public void onoutListReady(List<Flight> outlist, boolean error) {
                    boolean found = false;
                    boolean change = false;
                    if (outlist == null) {
                        notconnectionnotif();
                    } else {
                        for (int a = 0; a < outlist.size(); a++) {
                            // For the output list, the stored city2 is matched against the entry's
                            // getMaghsad instead.
                            if (outlist.get(a).getFlynumber().equals(flynumber)
                                    && outlist.get(a).getMaghsad().equals(city2)
                                    && outlist.get(a).getTime().equals(time)) {
                                if (!(outlist.get(a).getStatus().equals(status))) {
                                    status = outlist.get(a).getStatus();
                                    logo = outlist.get(a).getAirline();
                                    SharedPreferences.Editor pref = getSharedPreferences(
                                            "prefs", MODE_PRIVATE).edit();
                                    pref.putString("status",
                                            outlist.get(a).getStatus());
                                    pref.putString("airlinelogo",
                                            outlist.get(a).getAirline());
                                    pref.apply();
                                    // An empty counter keeps any earlier outcounter, so a counter
                                    // once seen stays in later notices.
                                    if (!outlist.get(a).getCounter().equals(""))
                                        outcounter = outlist.get(a).getCounter();
                                    found = true;
                                    change = true;
                                } else {
                                    found = true;
                                }
                            }
                        }
                        if (!found || !change) {
                            if (!found) {
                                notfoundnotif();
                            }
                        } else {
                            if (G.promode)
                                proalarm();
                            else initnotif();
                        }
                    }
                }

                @Override
                public void oninListReady(List<Flight> inlist, boolean error) {
                }
            });
            getFlights.getoutputflights();
        }
    }

    /**
     * Reloads every watch field from "prefs". It runs in onCreate and on each start without an
     * action. Each call also starts a new account check through checkexpire.
     */
    void initvalues() {
        Log.d("notifservice", "initvalue");
        SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
        inputlist = pref.getBoolean("inputlist", true);
        // The interval is "prodelay" minutes, which also defaults to 15. For example, prodelay 5
        // gives 1000 * 60 * 5 = 300000 ms between polls. checkexpire answers later, so it returns
        // false here; its answer sets 15 minutes when the account has no running plan.
        if (checkexpire()){
            delay = 1000 * 60 * 15;
        }else{
        delay = 1000 * 60 * pref.getInt("prodelay", 15);
        }
        // status defaults to "", so on the first poll any non-empty status in the list counts as a
        // change and triggers an alert.
        status = pref.getString("status", "");
        city1 = pref.getString("city1", "");
        city2 = pref.getString("city2", "");
        flynumber = pref.getString("flynumber", "");
        time = pref.getString("flytime", "");
        logo = pref.getString("airlinelogo", "");
    }

    void proalarm() {
        Log.d("notifservice", "proalarm");
        // Hands the current fields to the alarm screen. FLAG_ACTIVITY_NEW_TASK is required because
        // the activity is started from a Service context, which has no task of its own.
        Intent proalarm = new Intent(this, ProAlarmActivity.class);
        proalarm.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
        proalarm.putExtra("flynumber", flynumber);
        proalarm.putExtra("status", status);
        proalarm.putExtra("city", city2);
        proalarm.putExtra("airlinelogo", logo);
        // The inputlist and counter extras let the alarm screen word its message the same way
        // initnotif does.
        proalarm.putExtra("inputlist", inputlist);
        proalarm.putExtra("counter", outcounter);
        startActivity(proalarm);
    }

    /**
     * Builds the notice text from the list kind. For the output list, a known outcounter replaces
     * the plain status in the title with a counter message.
     */
    void initnotif() {
        String text = "", ticker = "";
        if (inputlist) {
            text = "پرواز مورد نظر شما از مبدا " + city2;
            ticker = "وضعیت : " + status;
        } else {
            if (!outcounter.equals("")) {
                text = "پرواز مورد نظر شما به مقصد " + city2;
                ticker = "وضعیت : مراجعه به کانتر شماره ی " + outcounter;
            } else {
                text = "پرواز مورد نظر شما به مقصد " + city2;
                ticker = "وضعیت : " + status;
            }
        }
        // ticker becomes the notification's content title and text its body.
        statusnotif(ticker, text);
    }

    /**
     * Posts the status notice. Tapping it opens MainActivity in a cleared new task, and its two
     * buttons send OK or STOP back to this service.
     */
    void statusnotif(String ticker, String text) {
        Log.d("notifservice", "statusnotif");

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent startapp = new Intent(this, MainActivity.class);
        startapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The tap intent uses request code 0 with no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, startapp, 0);

        Intent ok = new Intent(getBaseContext(), FlyListenerService.class);
        ok.setAction("OK");
        // OK and STOP both use request code 0 but carry different actions, so the system keeps
        // them as two separate PendingIntents.
        PendingIntent okbuttonintent = PendingIntent.getService(getBaseContext(), 0, ok, 0);

        Intent stop = new Intent(getBaseContext(), FlyListenerService.class);
        stop.setAction("STOP");
        PendingIntent stopbuttonintent = PendingIntent.getService(getBaseContext(), 0, stop, 0);

        // From Android 8 a notification needs a channel. Creating one again with the same id does
        // not add a second channel. The older branch passes a null channel id and sets no
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "parvazyar";
            String name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);

            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);

            // The vibration pattern alternates off and on times in milliseconds, and the light
            // blinks 3000 ms on and 3000 ms off.
            mNotificationManager.notify(notificationId, new NotificationCompat.Builder(this, id)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(ticker)
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setContentIntent(contentIntent)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_tick, "متوجه شدم", okbuttonintent)
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true)
                    .build());
        } else {
            NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(this, (String) null)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(ticker)
                    .setContentText(text)
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setContentIntent(contentIntent)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_tick, "متوجه شدم", okbuttonintent)
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, nbuilder.build());
        }
    }

    /**
     * Posts the notice for a failed fetch under the same id and channel as the status notice. It
     * offers only the STOP button, so the user can end the watch while offline.
     */
    void notconnectionnotif() {
        Intent startapp = new Intent(this, MainActivity.class);
        startapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, startapp, 0);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent stop = new Intent(getBaseContext(), FlyListenerService.class);
        stop.setAction("STOP");
        PendingIntent stopbuttonintent =
                PendingIntent.getService(getBaseContext(), 0, stop, 0);

        // Same channel handling as in statusnotif; posting again under notificationId replaces any
        // status notice still showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "parvazyar";
            String name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);

            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);

            mNotificationManager.notify(notificationId, new NotificationCompat.Builder(this, id)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("دستگاه شما به اینترنت متصل نیست!")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setContentIntent(contentIntent)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true)
                    .build());
        } else {
            NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(this, (String) null)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("دستگاه شما به اینترنت متصل نیست!")
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setContentIntent(contentIntent)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true);
            nbuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, nbuilder.build());
        }
    }

    /**
     * Posts the expired notice. It has no tap intent, and STOP is its only button.
     */
    void notfoundnotif() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent stop = new Intent(getBaseContext(), FlyListenerService.class);
        stop.setAction("STOP");
        PendingIntent stopbuttonintent =
                PendingIntent.getService(getBaseContext(), 0, stop, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "parvazyar";
            String name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);

            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);

            // This notice also uses notificationId, so it replaces whatever status or connection
            // notice was showing.
            mNotificationManager.notify(notificationId, new NotificationCompat.Builder(this, id)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("پرواز شما منقضی شد")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true)
                    .build());
        } else {
            NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(this, (String) null)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle("پرواز شما منقضی شد")
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(getResources().getColor(R.color.colorPrimary), 3000, 3000)
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .addAction(R.drawable.ic_close_black, "توقف", stopbuttonintent)
                    .setAutoCancel(true);
            nbuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, nbuilder.build());
        }

        SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Clearing "notifservice" stops the fetches until a new watch sets it again, so the
        // expired notice is posted once.
        edit.putBoolean("notifservice", false);
        edit.apply();
    }

    /**
     * Starts an Account expiry check and answers through a listener. State 1 turns pro mode off
     * and forces a 15-minute interval. State 0 turns pro mode on. Any other state changes nothing.
     */
    boolean checkexpire() {
        final boolean[] promode = new boolean[1];
        Account account = new Account(getApplicationContext());
        account.checkexpiretime();
        account.setFinishcheckextime(new Account.Finishcheckextime() {
            @Override
            public void requestFinished(int state) {
                if (state == 1) {
                    // The promode flag goes into the default shared preferences, not the "prefs"
                    // file the rest of this service uses; G.promode mirrors it for the current
                    // process.
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    edit.putBoolean("promode", false);
                    edit.apply();
                    G.promode = false;
                    delay = 1000 * 60 * 15;
                    // The poll already pending is moved to the new interval too, unless the watch
                    // has ended.
                    if (notifservice()) {
                        // Removing before posting leaves exactly one pending poll, which now uses
                        // the 15-minute delay.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, delay);
                    }
                    promode[0] = true;
                } else if (state == 0) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    edit.putBoolean("promode", true);
                    edit.apply();
                    // Turning pro mode on leaves delay unchanged, so the next poll still uses the
                    // interval initvalues set from "prodelay".
                    G.promode = true;
                    promode[0] = false;
                }
            }
        });
        // The boolean is held in a one-element array because the anonymous listener cannot assign
        // a captured local. The answer comes after this return, so the result is always false.
        return promode[0];
    }
}
