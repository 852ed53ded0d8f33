/*
 * Robolectric tests of the push and notification side: JPush setup and alias, the reminder and
 * comeback alarm receivers, and the JPush broadcast receiver. State is read back from the "jpush"
 * preferences the JPush stub writes, from the notification posted under id R.string.app_name, and
 * from the activities the app starts. Alarms are found and fired through MafiawarTest's helpers.
 * The main looper is then idled so receivers run before the checks.
 */
package com.syvimex.mafialife.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.syvimex.mafialife.cn.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushAndNotificationsTest {

    private Application app;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        // Running through resume lets JPush be set up and the reminder alarms be scheduled before
        // each test.
        Robolectric.buildActivity(Mafiawar.class).create().start().resume();
    }

    private SharedPreferences jpush() {
        // Mode 0 is MODE_PRIVATE; this is the same file the stub writes tags and alias to.
        return app.getSharedPreferences("jpush", 0);
    }

    private Notification posted() {
        // Every notification checked here uses the app-name resource as its id, so a later post
        // replaces an earlier one; null means nothing was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.string.app_name);
    }

    private void assertPosted(String title, String text) {
        Notification notification = posted();
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A tap on the notification must open the game's activity.
        assertEquals(app.getPackageName() + ".Mafiawar",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void appStartInitsJPushAndTagsTheDevice() {
        assertTrue(app instanceof JPushApplication);
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.startsWith("init")));
        assertEquals(Collections.singleton("sevengame"), jpush().getStringSet("tags", null));
    }

    @Test
    public void setPushAliasSetsItAndPrintsTheResult() {
        // Captures standard out for the call; finally restores it even if the call throws, so
        // later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Mafiawar.setPushAlias("tom");
        } finally {
            System.setOut(out);
        }
        assertEquals("tom", jpush().getString("alias", null));
        assertTrue(printed.toString().contains("jpush arg1:tom"));
    }

    @Test
    public void reminderAlarmPostsItsNotificationAndAnUnknownTypePostsNone() throws Exception {
        // Type 5 matches no reminder, so the receiver posts nothing.
        app.sendBroadcast(new Intent(app, AnotherNotifyReceiver.class).putExtra("type", 5));
        ShadowLooper.idleMainLooper();
        assertNull(posted());
        // Fires the daily 19:30 reminder scheduled at start-up.
        MafiawarTest.alarm(AnotherNotifyReceiver.class, 3).operation.send();
        ShadowLooper.idleMainLooper();
        assertPosted("古惑仔", "多人团战晚上八点开始，赶快报名吧！");
    }

    @Test
    public void comebackAlarmPostsTheComebackNotification() throws Exception {
        // Running a second activity to stop is what schedules the comeback alarm.
        Robolectric.buildActivity(Mafiawar.class).create().start().resume().pause().stop();
        MafiawarTest.alarm(LoginNotifyReceiver.class, 0).operation.send();
        ShadowLooper.idleMainLooper();
        assertPosted("MafiaLife", "恭喜你打到了很多好装备，快去背包里看看吧！");
    }

    @Test
    public void onlyAnOpenedPushNotificationStartsTheGame() {
        for (String action : new String[] {JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_RECEIVED}) {
            app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
        }
        // Sent straight to the receiver class because its action is none of the four JPush actions
        // handled; the receiver logs it under "Unhandled intent - ".
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION").setClass(app, JPushBroadReciever.class));
        ShadowLooper.idleMainLooper();
        // None of the earlier broadcasts may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("cn.jpush.android.intent.CONNECTION", ShadowLog.getLogsForTag("Unhandled intent - ").get(0).msg);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Mafiawar.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a receiver's context outside any activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
