// Stand-in for the old WeChat SDK's WXAPIFactory: makes IWXAPI handles whose registration with WeChat succeeds for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registerId) {
                return registerId != null || appId != null;
            }
        };
    }
}
