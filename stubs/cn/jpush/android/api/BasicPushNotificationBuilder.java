// Stand-in for the JPush client SDK's BasicPushNotificationBuilder: the plain notification style.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {

    public BasicPushNotificationBuilder(Context context) {
    }
}
