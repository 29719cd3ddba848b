// Stand-in for the old WeChat SDK's WXAPIFactory: makes IWXAPI handles and keeps the app ids registered with WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WXAPIFactory {
    private static final Set<String> registeredAppIds = new LinkedHashSet<String>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registerId) {
                String id = registerId != null ? registerId : appId;
                if (id == null) {
                    return false;
                }
                registeredAppIds.add(id);
                return true;
            }
        };
    }

    public static Set<String> getRegisteredAppIds() {
        return Collections.unmodifiableSet(registeredAppIds);
    }
}
