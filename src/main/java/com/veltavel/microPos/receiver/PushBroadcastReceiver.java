/*
 * Forwards each received broadcast intent unchanged to the PushBroadcastInterface callback
 * supplied at construction, letting a listener handle pushes without subclassing
 * BroadcastReceiver.
 */
package com.veltavel.microPos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavel.microPos.Interface.PushBroadcastInterface;

public class PushBroadcastReceiver extends BroadcastReceiver {
	private PushBroadcastInterface mPushBroadcastInterface;
	public PushBroadcastReceiver(PushBroadcastInterface mPushBroadcastInterface){
		this.mPushBroadcastInterface=mPushBroadcastInterface;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		mPushBroadcastInterface.PushBroadcastInterface(intent);
	}
}
