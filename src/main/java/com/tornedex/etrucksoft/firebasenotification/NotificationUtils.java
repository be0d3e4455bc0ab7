/*
 * Offers a static helper that cancels every notification this app has posted; the helper uses the
 * context passed to it, not the stored one.
 */
package com.tornedex.etrucksoft.firebasenotification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static String TAG = "NotificationUtils";

    public Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Also removes notifications posted with time-based ids, which nothing else tracks.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
