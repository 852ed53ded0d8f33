/*
 * Handles JPush broadcasts. Registration, custom-message and notification-received actions are
 * ignored, while opening a pushed notification starts the Mafiawar activity; any other action is
 * only logged.
 */
package com.syvimex.mafialife.gp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JPushBroadReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		Log.e("JPUSH onReceive", intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			return;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			return;
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			Intent i = new Intent(context, Mafiawar.class);
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.e("Unhandled intent - ", intent.getAction());
		}
	}
}
