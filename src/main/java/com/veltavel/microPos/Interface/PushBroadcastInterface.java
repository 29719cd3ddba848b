/*
 * Callback that hands a received push broadcast Intent to its listener.
 */
package com.veltavel.microPos.Interface;

import android.content.Intent;

/**
 * 推送回调接口
 */
public interface PushBroadcastInterface {
    void PushBroadcastInterface(Intent intent);
}
