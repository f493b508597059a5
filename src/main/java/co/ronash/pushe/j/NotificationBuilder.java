/*
 * Turns an n data object and a numeric id into an Android Notification. a() picks a channel and
 * wires click, delete and per-button PendingIntents. Each of these wraps an Intent from
 * task.e.a(context).a for tasks.c, with a j payload carrying the id and data.a. It then sets
 * either a custom background view or a title and text, plus a big-picture or big-text style,
 * icons, lights, sound, ongoing flag and priority. Each image field goes through h.b.a, and a null
 * Bitmap aborts the whole build with e.b.a.
 */
package co.ronash.pushe.j;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import co.ronash.pushe.Constants;
import co.ronash.pushe.R;
import co.ronash.pushe.g.a.n;

/**
 * Converts notification data object to Android notification object
 * and builds it.
 */

public final class NotificationBuilder extends g {
    private Context context;
    private n data;
    /**
     * Copied as a string into every click, button and delete payload.
     */
    private int notificationId;

    /**
     * @param context
     * @param data           Notification data object
     * @param notificationId A number to identify the notification.
     */
    public NotificationBuilder(Context context, n data, int notificationId) {
        this.context = context;
        this.data = data;
        this.notificationId = notificationId;
    }

    /**
     * Builds the click and button payload. It holds the action's b() value only when an action is
     * given, then the notification id, data.a, a fixed value, and the action id, which is null for
     * a body click.
     */
    private Intent buildActionIntent(co.ronash.pushe.a.a action, String actionId) {
        j data = new j();
        if (action != null) data.put(Constants.a(""), action.b());
        data.put(Constants.a(""), String.valueOf(this.notificationId));
        data.put(Constants.a(""), this.data.a);
        data.put(Constants.a(""),Constants.a(""));
        data.put(Constants.a(""), actionId);
        return co.ronash.pushe.task.e.a(context).a(co.ronash.pushe.task.tasks.c.class, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addActions(Notification.Builder nBuilder) {
        // With no action list, no buttons are added.
        if (this.data.q == null)
            return;

        for (n.a action : this.data.q) {
            // The icon id comes from e.a for the action's c. A result of 0 falls back to the
            // drawable named ic_empty in the app package.
            int id = e.a(this.context, action.c);
            if (id == 0)
                id = context.getResources().getIdentifier("ic_empty", "drawable", context.getPackageName());
            // The request code comes from a.a(). Flags are 0 here, unlike the FLAG_UPDATE_CURRENT
            // used for the click and delete intents.
            PendingIntent pendingIntent = PendingIntent.getService(context, a.a(),
                    buildActionIntent(action.a, String.valueOf(action.e)), 0);
            nBuilder.addAction(id, action.b, pendingIntent);
        }
    }

    /**
     * @return An Android Actionable Notification
     * which should be then passed to NotificationManager for showing
     * @throws co.ronash.pushe.e.b.a in case an image of the notification could not be downloaded
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Notification a() throws co.ronash.pushe.e.b.a {
        Notification.Builder notificationBuilder;
        // On API 26 and later the builder is bound to data.B when it is non-empty, otherwise to
        // the Constants.a id. setChannelId below repeats the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (data.B != null && !data.B.isEmpty())
                notificationBuilder = new Notification.Builder(context, this.data.B);
            else
                notificationBuilder = new Notification.Builder(context, Constants.a(""));
        } else {
            //noinspection deprecation
            notificationBuilder = new Notification.Builder(context);
        }

        //Open action on notification click
        PendingIntent openAction;
        PendingIntent delAction;

        // A body click reuses the button payload with data.g as the action and a null action id.
        openAction = PendingIntent.getService(context, a.a(),
                buildActionIntent(this.data.g, null), PendingIntent.FLAG_UPDATE_CURRENT);
        // The delete payload carries the id, data.a and a fixed value, but no action fields,
        // unlike buildActionIntent.
        j params = new j();
        params.put(Constants.a(""), String.valueOf(notificationId));
        params.put(Constants.a(""), data.a);
        params.put(Constants.a(""), Constants.a(""));
        Intent delIntent = co.ronash.pushe.task.e.a(context)
                .a(co.ronash.pushe.task.tasks.c.class, params);
        delAction = PendingIntent.getService(context, a.a(), delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder
                .setContentIntent(openAction)
                .setDeleteIntent(delAction);

        // A non-empty w switches to the custom layout, whose only content is a background image.
        // Title b and text c are then never set.
        boolean customNotification = data.w != null && !data.w.isEmpty();

        if (customNotification) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.pushe_custom_notification);

            Bitmap contextBitmap = co.ronash.pushe.h.b.a(data.w);
            if (contextBitmap == null)
                throw new co.ronash.pushe.e.b.a("Downloading pushe_custom_notification big icon failed");

            contentView.setImageViewBitmap(R.id.pushe_notif_bkgrnd_image, contextBitmap);
            notificationBuilder.setContent(contentView);
        } else {
            notificationBuilder.setContentTitle(this.data.b);
            notificationBuilder.setContentText(this.data.c);
        }

        if (this.data.s != null && !data.s.isEmpty())
            notificationBuilder.setTicker(data.s);

        // A non-empty i yields BigPictureStyle, using title d, summary f, an optional large icon l
        // and picture i. Otherwise a non-empty d or e yields BigTextStyle. If none of these is
        // set, no style is applied.
        Notification.Style nStyle = null;
        if (this.data.i != null && !data.i.isEmpty()) {
            nStyle = new Notification.BigPictureStyle();
            if (this.data.d != null && !data.d.isEmpty())
                ((Notification.BigPictureStyle) nStyle).setBigContentTitle(data.d);
            if (this.data.f != null && !data.f.isEmpty())
                ((Notification.BigPictureStyle) nStyle).setSummaryText(data.f);
            if (this.data.l != null && !data.l.isEmpty()) {
                Bitmap nStyleIcon = co.ronash.pushe.h.b.a(this.data.l);
                if (nStyleIcon == null)
                    throw new co.ronash.pushe.e.b.a("Downloading pushe_custom_notification big icon failed");
                ((Notification.BigPictureStyle) nStyle).bigLargeIcon(nStyleIcon);
            }
            if (this.data.i != null && !this.data.i.isEmpty()) {
                Bitmap notifImage = co.ronash.pushe.h.b.a(data.i);
                if (notifImage == null)
                    throw new co.ronash.pushe.e.b.a("Downloading pushe_custom_notification image failed");
                ((Notification.BigPictureStyle) nStyle).bigPicture(notifImage);
            }
        } else if ((this.data.d != null && !this.data.d.isEmpty()) || (this.data.e != null && !this.data.e.isEmpty())) {
            // Each expanded field falls back to its collapsed one. For example, with d empty and e
            // set to "long body", the title is b and the text is "long body".
            nStyle = new Notification.BigTextStyle();
            ((Notification.BigTextStyle) nStyle)
                    .setBigContentTitle(this.data.d != null && !this.data.d.isEmpty() ? this.data.d : this.data.b);
            ((Notification.BigTextStyle) nStyle)
                    .bigText(this.data.e != null && !this.data.e.isEmpty() ? this.data.e : this.data.c);

            if (this.data.f != null && !this.data.f.isEmpty())
                ((Notification.BigTextStyle) nStyle).setSummaryText(this.data.f);
        }
        if (nStyle != null)
            notificationBuilder.setStyle(nStyle);

        int icon;
        // Computed here but applied only after the small icon is chosen.
        boolean largeIcon = this.data.k != null && !this.data.k.isEmpty();
        // The small icon is chosen in this order: m forces the bundled R.drawable icon, then a
        // drawable named by x, then ic_silhouette on API 21 and later, and finally the app's
        // launcher icon.
        if (this.data.m)
            notificationBuilder.setSmallIcon(R.drawable.ic_pushe);
        else if (this.data.x != null && !this.data.x.isEmpty()) {
            icon = context.getResources()
                    .getIdentifier("" + this.data.x.replaceAll("", ""), "drawable", context.getPackageName());
            // getIdentifier returns 0 for a missing name, which sends it to the app icon.
            if (icon > 0) {
                notificationBuilder.setSmallIcon(icon);
            } else
                notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            boolean androidLolipopVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            icon = context.getResources().getIdentifier("ic_silhouette", "drawable", context.getPackageName());

            if (androidLolipopVersion && icon > 0)
                notificationBuilder.setSmallIcon(icon);
            else
                notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }

        if (largeIcon) {
            Bitmap largeIconBitmap = co.ronash.pushe.h.b.a(this.data.k);
            if (largeIconBitmap == null)
                throw new co.ronash.pushe.e.b.a("Downloading pushe_custom_notification large image icon failed");
            notificationBuilder.setLargeIcon(largeIconBitmap);
        }

        // Lights are set only for a non-zero color n. o and p are passed as the on and off times
        // in milliseconds.
        if (this.data.n != 0)
            notificationBuilder.setLights(this.data.n,
                    this.data.o, this.data.p);

        // Buttons are added in the order of data.q.
        addActions(notificationBuilder);

        // The default notification sound is set only when l.a(t) is false.
        if (!co.ronash.pushe.c.a.l.a(this.data.t))
            notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        notificationBuilder.setOngoing(this.data.y);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (data.B != null && !data.B.isEmpty())
                notificationBuilder.setChannelId(this.data.B);
            else
                notificationBuilder.setChannelId(Constants.a(""));
        }
        // Maps h from -2..2 onto the five priority levels. Any other value, such as 5 or -3,
        // reaches default and becomes PRIORITY_MAX.
        switch (this.data.h) {
            case -2:
                notificationBuilder.setPriority(Notification.PRIORITY_MIN);
                break;
            case -1:
                notificationBuilder.setPriority(Notification.PRIORITY_LOW);
                break;
            case 0:
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                break;
            case 1:
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                break;
            case 2:
            default:
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                break;
        }

        return notificationBuilder.build();
    }
}
