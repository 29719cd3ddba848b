/*
 * Parses the JSON extras of JPush broadcasts into a PushModel, sets a per-type pending-push flag
 * in preferences, then acts on the broadcast's action. A received notification is rebroadcast with
 * action "jpush_massage" and its type. An opened notification of type 1 or 2 starts the splash
 * activity when mainIsExist is false, after storing a page index. Other actions are only logged.
 */
package com.veltavel.microPos.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.veltavel.microPos.Entity.MainEntity.PushModel;
import com.veltavel.microPos.Utils.SharepreferecesUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.lang.StringUtils;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private static final String START_SPLASH="com.veltavel.microPos.Activity.SplashActivity";
	private static final int TASK_INDEX = 1;
	private static final int ORDER_ACTIVITY = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String extraJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
		PushModel pushModel=null;
		// With null or empty extras, or JSON that fails to parse, pushModel stays null and the
		// whole intent is ignored, including registration and connection-change actions.
		if(extraJson!=null && !"".equals(extraJson)){
			Gson gson=new Gson();
			try{
				pushModel=gson.fromJson(extraJson, PushModel.class);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		if(pushModel!=null){
			// Type 2 sets the online-push flag; every other type, including 1, sets the task-push
			// flag.
			if(pushModel.type==ORDER_ACTIVITY){
				UserSharedpreferences.setOnlinePush(context, true);
			}
			else{
				UserSharedpreferences.setTaskPush(context, true);
			}
			boolean isActive=false;
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");

				// Implicit broadcast carrying the push type as an int extra "type", so components
				// listening for "jpush_massage" can react.
				Intent broadcastIntent=new Intent();
				broadcastIntent.putExtra("type",pushModel.type);
				broadcastIntent.setAction("jpush_massage");
				context.sendBroadcast(broadcastIntent);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
				if(pushModel.type==ORDER_ACTIVITY || pushModel.type==TASK_INDEX){
					isActive=mainIsExist(context);
					// When mainIsExist is false, the flag just set is cleared and the target page
					// stored. For type 1: task flag true, then false, index "dky_4", and for type
					// 2: online flag false, index "dky_3".
					if(!isActive){
						if(pushModel.type==TASK_INDEX){
							UserSharedpreferences.setTaskPush(context, false);
						}else{
							UserSharedpreferences.setOnlinePush(context, false);
						}
						SharepreferecesUtils.setSharedPreferences(context, "index", pushModel.type==TASK_INDEX?"dky_4":"dky_3");
						openAppActivity(context,context.getPackageName(), START_SPLASH);
					}
				}
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}
	}
	
	/**
	 * Returns true only if startActivity did not throw; any exception, such as an unknown
	 * component, yields false.
	 */
	public boolean openAppActivity(Context context,String strPackageName,String strActivityName) {
		boolean isOpen = false;
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName componentName = new ComponentName(strPackageName,
				strActivityName);
		launchIntent.setComponent(componentName);
		try {
			context.startActivity(launchIntent);
			isOpen = true;
		} catch (Exception e) {
			isOpen = false;
		}
		return isOpen;

	}

	/**
	 * 判断主界面是否活跃
	 */
	private boolean mainIsExist(Context context){
		// True only when "isActive" is non-empty and differs from "1"; a missing, empty or "1"
		// value gives false.
		String isActive=SharepreferecesUtils.getSharedPreferences(context,"isActive");
		if(!StringUtils.isEmpty(isActive) && !isActive.equals("1")){
			return true;
		}
		return false;
	}
}
