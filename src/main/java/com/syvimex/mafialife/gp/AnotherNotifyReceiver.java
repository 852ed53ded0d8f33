/*
 * Turns a broadcast carrying an integer "type" extra into one status-bar notification. The type
 * picks a fixed message, and tapping the notification opens the package's Mafiawar activity. Types
 * outside 1 to 4, including a missing extra (read as 0), post nothing.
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

public class AnotherNotifyReceiver extends BroadcastReceiver {

	/**
	 * These are the values of the "type" extra that onReceive acts on, so the sender of the
	 * broadcast must use one of them.
	 */
	public static final int TYPE_BAGFULL = 1;
	public static final int TYPE_AM_MELEE = 2;
	public static final int TYPE_PM_MELEE = 3;
	public static final int TYPE_GANG_BATTLE = 4;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		Log.e("", "AnotherNotifyReceiver onReceive : " + type);

		String textContent;
		switch (type) {
			case TYPE_BAGFULL:
				textContent = "恭喜你打到了很多好装备，快去背包里看看吧！";
				break;
			case TYPE_AM_MELEE:
				textContent = "多人团战下午两点开始，赶快报名吧！";
				break;
			case TYPE_PM_MELEE:
				textContent = "多人团战晚上八点开始，赶快报名吧！";
				break;
			case TYPE_GANG_BATTLE:
				textContent = "公会争霸赛报名开始了！为荣誉而战！";
				break;
			default:
				return;
		}
		
		// Sets the legacy mutable Notification fields directly. Auto-cancel removes the
		// notification once it is tapped, and number shows a count of one.
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = textContent;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.number = 1;

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		String pkgName = context.getApplicationContext().getPackageName();
		// The class name is built from the runtime package name, so the target activity must live
		// at <package>.Mafiawar.
		notificationIntent.setClassName(context, pkgName + ".Mafiawar");
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, "古惑仔", textContent, pendingIntent);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app-name resource id serves as the notification id, so each new notification
		// replaces the previous one, including one posted by LoginNotifyReceiver.
		nm.notify(R.string.app_name, notification);
	}

}
