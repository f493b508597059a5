/*
 * Builds Notifications from one fixed set of n data through NotificationBuilder's a and reads them
 * back through the platform's Notification fields. data supplies the shared fields, including two
 * buttons made by action. Each test changes a few of those fields, and the picture test reaches
 * the backend server over 127.0.0.1.
 */
package co.ronash.pushe.j;

import android.app.Notification;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import co.ronash.pushe.g.a.n;
import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

// The push SDK's part: it hands a push notification's data to NotificationBuilder.
@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    Context context = RuntimeEnvironment.getApplication();

    static n data() {
        n data = new n();
        data.g = new co.ronash.pushe.a.a("open");
        data.a = "message-1";
        data.b = "خبر پرواز";
        data.c = "وضعیت پرواز تغییر کرد";
        data.e = "پرواز IR452 از مشهد نشست";
        data.m = true;
        data.h = 1;
        data.B = "news";
        data.q = Arrays.asList(action("show", "نمایش"), action("dismiss", "بستن"));
        return data;
    }

    static n.a action(String id, String title) {
        n.a action = new n.a();
        action.a = new co.ronash.pushe.a.a(id);
        action.b = title;
        action.c = "ic_tick";
        return action;
    }

    @Test
    public void buildsTitleTextBigTextActionsAndPriority() throws Exception {
        // From the shared data, the builder must produce the title, text and big text extras, both
        // buttons in order, high priority, the news channel and the library's own small icon.
        Notification notification = new NotificationBuilder(context, data(), 7).a();
        assertEquals("خبر پرواز", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("وضعیت پرواز تغییر کرد", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("پرواز IR452 از مشهد نشست", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(2, notification.actions.length);
        assertEquals("بستن", notification.actions[1].title.toString());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals("news", notification.getChannelId());
        assertEquals(co.ronash.pushe.R.drawable.ic_pushe, notification.getSmallIcon().getResId());
    }

    @Test
    public void aButtonWithoutItsOwnActionAndAnIconTheAppLacksStillBuild() throws Exception {
        n data = data();
        // With the second button's a cleared, m set to false and x set to a name the app has no
        // resource for, both buttons must still be built and the small icon must be the
        // application's icon.
        data.q.get(1).a = null;
        data.m = false;
        data.x = "no_such_icon";
        Notification notification = new NotificationBuilder(context, data, 10).a();
        assertEquals(2, notification.actions.length);
        assertEquals(context.getApplicationInfo().icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void bigPictureComesFromItsUrlAndAFailedDownloadThrows() throws Exception {
        BackendServer.start();
        n data = data();
        // The server has this picture, so the notification must use BigPictureStyle and carry a
        // picture extra.
        data.i = "http://127.0.0.1:" + BackendServer.PORT + "/parvazyarpic/mashhad.jpg";
        Notification notification = new NotificationBuilder(context, data, 8).a();
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // For a picture the server lacks, a must throw co.ronash.pushe.e.b.a.
        data.i = "http://127.0.0.1:" + BackendServer.PORT + "/parvazyarpic/missing.jpg";
        try {
            new NotificationBuilder(context, data, 9).a();
            fail("a picture that can't be had throws");
        } catch (co.ronash.pushe.e.b.a expected) {
        }
    }
}
