/*
 * Starts ProAlarmActivity with the extras the alarm receives and checks that it shows the flight,
 * rings, vibrates and holds a wake lock until dismissed. Back and a half swipe leave it running; a
 * full swipe of okbtn ends it, stopbtn also stops FlyListenerService and sets notifservice false,
 * and a homekey broadcast followed by pause ends it too. setUp gives the shadow device a playable
 * default alarm sound, an audible ringer and notifservice true, so the tests can see whether
 * stopping clears the flag.
 */
package ir.lantetra.parvazyar.Pushnotif;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.R;

import static ir.lantetra.parvazyar.Host.image;
import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProAlarmActivityTest {

    /**
     * Captured right after setup so later checks can see whether the activity released it.
     */
    PowerManager.WakeLock lock;

    @Before
    public void setUp() {
        // the device's part: an alarm sound it can play, and a ringer that is not silent
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Media info for the default alarm URI lets the shadow player prepare and play it; without
        // it the ringtone could not be playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("notifservice", true).commit();
    }

    // The alarm as FlyListenerService.proalarm starts it.
    ActivityController<ProAlarmActivity> alarm(boolean inputlist, String status, String counter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProAlarmActivity.class)
                .putExtra("flynumber", "IR453").putExtra("status", status).putExtra("city", "مشهد")
                .putExtra("airlinelogo", "ماهان").putExtra("inputlist", inputlist).putExtra("counter", counter);
        ActivityController<ProAlarmActivity> controller = Robolectric.buildActivity(ProAlarmActivity.class, intent).setup();
        lock = ShadowPowerManager.getLatestWakeLock();
        return controller;
    }

    @Test
    public void showsTheFlightRingsAndOkStopsIt() throws Exception {
        // Arrival, status "landed", no counter.
        ProAlarmActivity activity = alarm(true, "نشست", "").get();
        assertEquals("پرواز شماره ی : IR453", text(activity.getWindow().getDecorView(), R.id.flynumber));
        assertEquals("از مبدا : مشهد", text(activity.getWindow().getDecorView(), R.id.city));
        assertEquals("نشست", text(activity.getWindow().getDecorView(), R.id.statustxt));
        // The airlinelogo extra carries the airline name, from which the logo drawable irm is
        // chosen.
        assertEquals(R.drawable.irm, image(activity.getWindow().getDecorView(), R.id.airlinelogo));
        assertTrue(activity.ringtone.isPlaying());
        assertTrue(lock.isHeld());
        // Vibration is started on activity.thread, so the test joins it before checking the
        // vibrator.
        activity.thread.join();
        assertTrue(shadowOf(activity.vibrator).isVibrating());

        activity.onBackPressed();
        assertFalse("Back only shakes", activity.isFinishing());

        // A drag to half the width springs back; only a drag to the full width dismisses.
        Host.drag(activity.findViewById(R.id.okbtn), 0.02f, 0.5f);
        assertFalse("a half swipe springs back", activity.isFinishing());
        Host.drag(activity.findViewById(R.id.okbtn), 0.02f, 1f);
        // Finishing waits for looper time, so a second is idled first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertFalse(activity.ringtone.isPlaying());
        assertFalse(shadowOf(activity.vibrator).isVibrating());
        assertFalse(lock.isHeld());
        // OK leaves notifservice true, unlike stop.
        assertTrue(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("notifservice", false));
    }

    @Test
    public void departureShowsTheCounterAndStopEndsTheWatcher() {
        ProAlarmActivity activity = alarm(false, "پذیرش مسافر", "12").get();
        assertEquals("به مقصد : مشهد", text(activity.getWindow().getDecorView(), R.id.city));
        // For a departure the status line shows the counter number instead of the status text.
        assertEquals(" مراجعه به کانتر شماره ی 12", text(activity.getWindow().getDecorView(), R.id.statustxt));

        // OK swiped too, before stop's second has run out
        Host.drag(activity.findViewById(R.id.stopbtn), 0.02f, 1f);
        Host.drag(activity.findViewById(R.id.okbtn), 0.02f, 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stop still stops FlyListenerService and writes notifservice false although OK was swiped
        // within its second.
        assertEquals(FlyListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("notifservice", true));
        assertTrue(activity.isFinishing());
        assertFalse(activity.ringtone.isPlaying());
    }

    @Test
    public void homeKeyEndsTheAlarm() {
        ActivityController<ProAlarmActivity> controller = alarm(true, "نشست", "");
        // The close-system-dialogs broadcast with reason homekey is how the home key reaches the
        // activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // the system pauses the activity it leaves
        controller.pause();
        // After that broadcast the pause finishes the activity, stops the ring and releases the
        // wake lock.
        assertTrue(controller.get().isFinishing());
        assertFalse(controller.get().ringtone.isPlaying());
        assertFalse(lock.isHeld());
    }
}
