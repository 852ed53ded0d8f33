/*
 * Posts one fixed status-bar notification whenever its broadcast arrives, without reading the
 * intent's contents. Tapping it opens the package's Mafiawar activity.
 */
package com.syvimex.mafialife.gp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvimex.mafialife.cn.R;

public class LoginNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "LoginNotifyReceiver onReceive");

		String textContent = "恭喜你打到了很多好装备，快去背包里看看吧！";
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = textContent;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.number = 1;

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		String pkgName = context.getApplicationContext().getPackageName();
		notificationIntent.setClassName(context, pkgName + ".Mafiawar");
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// RESET_TASK_IF_NEEDED together with the launcher category makes a tap behave like opening
		// the app from the launcher.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The request code and flags are both 0, as in AnotherNotifyReceiver, and the target
		// intent is the same, so both receivers get the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, "MafiaLife", textContent, pendingIntent);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same app-name id as AnotherNotifyReceiver, so whichever notification is posted
		// last replaces the other.
		nm.notify(R.string.app_name, notification);
	}

}
