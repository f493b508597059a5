/*
 * Opens the settings card, a FragmentRotateMenu, from the arrivals list's flb button and checks it
 * with and without G.promode. Without a plan the pro switch refuses, the interval picker is hidden
 * and the bar sets the ringer volume; with a plan the bar sets the alarm volume and the ruler
 * stores an interval in prefs that FragmentAccept then shows. openCard builds a new activity every
 * time and waits for switchpro; menu finds the card by type and returns null once it is removed.
 * G.airport is Yazd, for which the stub has no flights.
 */
package ir.lantetra.parvazyar.Main;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.R;

import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsCardTest {

    /**
     * Replaced by each openCard call, so menu always searches the newest activity's fragments.
     */
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        G.airport = "یزد";
    }

    View openCard() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentInputFlightsList.flb.performClick();
        Host.until(() -> activity.findViewById(R.id.switchpro) != null);
        return menu().getView();
    }

    FragmentRotateMenu menu() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof FragmentRotateMenu)
                return (FragmentRotateMenu) fragment;
        return null;
    }

    @Test
    public void withoutPlanTheSwitchRefusesAndTheBarSetsTheRinger() throws Exception {
        G.promode = false;
        View card = openCard();
        Switch pro = card.findViewById(R.id.switchpro);
        // Without a plan the interval picker stays INVISIBLE.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.timepicker).getVisibility());
        // The click leaves the switch off and shows a toast asking to buy a plan.
        pro.performClick();
        assertFalse(pro.isChecked());
        assertEquals("برای فعال سازی اشتراک تهیه کنید", ShadowToast.getTextOfLatestToast());

        ((SeekBar) card.findViewById(R.id.seekBar)).setProgress(3);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));

        card.findViewById(R.id.close_fragment).performClick();
        // Removal completes only after looper time passes, so a second is idled before checking;
        // flb is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(menu());
        assertEquals(View.VISIBLE, FragmentInputFlightsList.flb.getVisibility());

        card = openCard();
        // A click on the card itself also closes it.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(menu());

        // Back comes before the close's pop has run
        card = openCard();
        card.findViewById(R.id.close_fragment).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The card must end up removed once, with no exception from the close and Back both asking
        // to pop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(menu());
    }

    @Test
    public void inProModeTheRulerStoresTheIntervalThatAcceptShows() throws Exception {
        G.promode = true;
        try {
            View card = openCard();
            assertTrue(((Switch) card.findViewById(R.id.switchpro)).isChecked());
            assertEquals(View.VISIBLE, card.findViewById(R.id.timepicker).getVisibility());
            // The interval starts at 15 minutes.
            assertEquals("زمان بررسی هر 15 دقیقه ", text(card, R.id.min));

            ((SeekBar) card.findViewById(R.id.seekBar)).setProgress(4);
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            assertEquals(4, am.getStreamVolume(AudioManager.STREAM_ALARM));

            // The drag changes the stored prodelay; only bounds are asserted (2 to 59, not 15)
            // since the exact minute depends on the drag.
            Host.drag(card.findViewById(R.id.timepicker), 0.02f, 0.5f);
            int delay = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("prodelay", 15);
            assertTrue(delay > 1 && delay < 60 && delay != 15);
            assertEquals("زمان بررسی هر " + delay + " دقیقه ", text(card, R.id.min));

            Bundle flight = new Bundle();
            flight.putBoolean("inputlist", true);
            ir.lantetra.parvazyar.MoreInfo.FragmentAccept accept = new ir.lantetra.parvazyar.MoreInfo.FragmentAccept();
            accept.setArguments(flight);
            // FragmentAccept for an arrival shows the same stored interval in its question.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.main, accept).commitNow();
            assertEquals("وضعیت پرواز مورد نظر هر " + delay + " دقیقه به اطلاع شما برسد ؟", text(accept.getView(), R.id.msg));
        } finally {
            // G is static and shared by later tests, so pro mode is switched off even when an
            // assertion fails.
            G.promode = false;
        }
    }
}
