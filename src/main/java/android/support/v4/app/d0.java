package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * The notification builder under the short names the chat notice code calls; each one is the
 * NotificationCompat.Builder setter named beside it.
 */
public class d0 extends NotificationCompat.Builder {

    public d0(Context context) {
        super(context);
    }

    /** setContentIntent */
    public d0 a(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    /** setWhen */
    public d0 a(long when) {
        setWhen(when);
        return this;
    }

    /** setContent */
    public d0 a(RemoteViews views) {
        setContent(views);
        return this;
    }

    /** setDefaults */
    public d0 a(int defaults) {
        setDefaults(defaults);
        return this;
    }

    /** setSmallIcon */
    public d0 b(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setTicker */
    public d0 c(CharSequence ticker) {
        setTicker(ticker);
        return this;
    }

    /** build */
    public Notification a() {
        return build();
    }
}
