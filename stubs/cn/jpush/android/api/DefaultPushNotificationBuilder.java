// Stand-in for the JPush client SDK's DefaultPushNotificationBuilder: the notification style JPushInterface keeps as its default.
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {
    /** Drawable resource of the small status-bar icon; 0 leaves the app icon. */
    public int statusBarDrawable;
}
