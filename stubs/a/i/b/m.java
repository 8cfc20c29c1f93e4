/*
 * Stand-in for the notification builder. The callers set the icon, time, ticker and content
 * view on u, the content intent on f and flags through f(int, boolean); a() builds the
 * Notification through the platform's Notification.Builder and keeps all of them.
 */
package a.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class m {
    public final Context context;
    public final String channelId;
    public CharSequence title;
    public CharSequence text;
    public PendingIntent f;
    public Notification u = new Notification();

    public m(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public m d(CharSequence title) {
        this.title = title;
        return this;
    }

    public m c(CharSequence text) {
        this.text = text;
        return this;
    }

    public static CharSequence b(CharSequence text) {
        return text;
    }

    public m f(int flag, boolean on) {
        if (on) {
            u.flags |= flag;
        } else {
            u.flags &= ~flag;
        }
        return this;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(f)
                .setWhen(u.when)
                .setTicker(u.tickerText)
                .setContent(u.contentView);
        if (u.icon != 0) {
            builder.setSmallIcon(u.icon);
        }
        Notification notification = builder.build();
        notification.flags |= u.flags;
        return notification;
    }
}
