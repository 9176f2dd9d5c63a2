/*
 * Builds notifications by handing each call straight to android.app.Notification.Builder; its
 * setStyle takes only this BigTextStyle, whereas the support library's takes any
 * NotificationCompat.Style.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's NotificationCompat: the only release that Maven Central serves
 * has no setStyle() or build(). Only the members that the app calls, handed on to
 * android.app.Notification.Builder.
 */
public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            mBuilder.setStyle(style.mStyle);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public static class BigTextStyle {
        private final Notification.BigTextStyle mStyle = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            mStyle.bigText(text);
            return this;
        }
    }
}
