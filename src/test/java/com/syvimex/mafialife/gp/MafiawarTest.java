/*
 * Robolectric tests of Mafiawar's static calls from Lua, its lifecycle handling and its reminder
 * alarms. Each test starts from a freshly resumed activity with canResumeOrPause cleared. Effects
 * are read back through Robolectric's shadows: scheduled alarms, Lua calls and answers logged
 * under tag "Lua", platform requests logged under "Tivicloud", and dialogs.
 * PushAndNotificationsTest reuses the static helpers alarms and alarm.
 */
package com.syvimex.mafialife.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.tivicloud.engine.TivicloudPlatform;
import com.tivicloud.event.handler.PaymentHandler;
import com.tivicloud.manager.UserManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MafiawarTest {

    /**
     * Single-quoted JSON, which org.json accepts. It holds the eight keys pay reads, and the
     * missing-key test swaps gameExtra out of it.
     */
    private static final String PAY = "{'productID':'p1','productName':'Gold','rmb':6.5,'moneyType':'CNY',"
            + "'userName':'tom','userID':'u1','serverID':'s1','gameExtra':'x'}";

    private ActivityController<Mafiawar> controller;

    @Before
    public void startGame() {
        // The flag is static and outlives each test unless reset here; the pause test relies on it
        // starting false.
        Mafiawar.canResumeOrPause = false;
        controller = Robolectric.buildActivity(Mafiawar.class).create().start().resume();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Finds the alarm whose saved intent targets this receiver class and carries this int extra
     * "type", where a missing extra counts as 0 (the comeback alarm is looked up that way).
     * Returns null when no alarm matches.
     */
    static ScheduledAlarm alarm(Class<?> receiver, int type) {
        for (ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())
                    && intent.getIntExtra("type", 0) == type) {
                return alarm;
            }
        }
        return null;
    }

    static boolean luaLogged(String message) {
        // Matches whole messages only, so "release 1" does not match "release 12".
        return ShadowLog.getLogsForTag("Lua").stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Finds the first Lua log line "function <callback> <json>" and parses what follows the
     * prefix; for example, "function 2 {'state':'failed'}" gives state "failed". The trailing
     * space in the prefix keeps callback 1 from matching "function 12 ...". Every answer found
     * must also have a "release <callback>" line, or the test fails. Returns null when the
     * callback was never answered.
     */
    private static JSONObject answer(int callback) throws Exception {
        String prefix = "function " + callback + " ";
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Lua")) {
            if (log.msg.startsWith(prefix)) {
                assertTrue(luaLogged("release " + callback));
                return new JSONObject(log.msg.substring(prefix.length()));
            }
        }
        return null;
    }

    private static boolean platformLogged(String message) {
        return ShadowLog.getLogsForTag("Tivicloud").stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * clear() zeroes seconds and milliseconds, so results compare exactly with alarm times. Day 13
     * is the Sunday these tests count from: WEDNESDAY (4) gives 13 + 4 - 1 = 16, and each week
     * adds 7.
     */
    private static long at(int dayOfWeek, int hour, int minute, int weeks) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, 13 + dayOfWeek - Calendar.SUNDAY + 7 * weeks, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    @Config(instrumentedPackages = "com.syvimex.mafialife.gp")
    public void gameStartSchedulesEachReminderAtItsNextOccurrence() {
        // Wednesday 14:00: the daily 13:30 reminder has already passed today, so it falls on
        // Thursday. The daily 19:30 one is still ahead today, and the weekly Sunday 09:00 one
        // falls in the next week.
        SystemClock.setCurrentTimeMillis(at(Calendar.WEDNESDAY, 14, 0, 0));
        // The @Before activity already scheduled these alarms at the real clock. Setting an alarm
        // with an equal PendingIntent replaces the earlier one, which is why exactly three remain
        // and all use the fixed clock.
        Robolectric.buildActivity(Mafiawar.class).create();
        long[][] expected = {
            {2, at(Calendar.THURSDAY, 13, 30, 0), AlarmManager.INTERVAL_DAY},
            {3, at(Calendar.WEDNESDAY, 19, 30, 0), AlarmManager.INTERVAL_DAY},
            {4, at(Calendar.SUNDAY, 9, 0, 1), AlarmManager.INTERVAL_DAY * 7}};
        assertEquals(3, alarms().size());
        for (long[] reminder : expected) {
            ScheduledAlarm alarm = alarm(AnotherNotifyReceiver.class, (int) reminder[0]);
            // PendingIntent equality ignores extras, so using the type as request code is what
            // keeps the three reminders from replacing one another.
            assertEquals(reminder[0], shadowOf(alarm.operation).getRequestCode());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(reminder[1], alarm.getTriggerAtMs());
            assertEquals(reminder[2], alarm.getIntervalMs());
        }
    }

    @Test
    public void accountChangeOnToolbarRestartsTheLuaGame() {
        TivicloudPlatform.getInstance().getToolbarManager().changeAccount();
        assertTrue(luaLogged("luaGlobalfunctionOnRestartGame "));
    }

    @Test
    public void luaHearsOfPauseAndResumeOnlyAfterLogin() {
        controller.pause().resume();
        assertFalse(luaLogged("luaGlobalfunctionOnPause onPause"));
        assertFalse(luaLogged("luaGlobalfunctionOnResume onResume"));
        // Only after login do later pause and resume calls reach Lua.
        Mafiawar.login(1);
        controller.pause().resume();
        assertTrue(luaLogged("luaGlobalfunctionOnPause onPause"));
        assertTrue(luaLogged("luaGlobalfunctionOnResume onResume"));
    }

    @Test
    public void stopSetsTheComebackAlarmAndStartCancelsIt() {
        // The trigger is one day after some moment between this time and the later check, so both
        // bounds bracket it without knowing the exact stop time.
        long stopped = System.currentTimeMillis();
        controller.pause().stop();
        ScheduledAlarm comeback = alarm(LoginNotifyReceiver.class, 0);
        // Interval 0 makes it a one-shot alarm, unlike the repeating reminders.
        assertEquals(0, comeback.getIntervalMs());
        assertTrue(comeback.getTriggerAtMs() >= stopped + AlarmManager.INTERVAL_DAY);
        assertTrue(comeback.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        controller.restart();
        assertNull(alarm(LoginNotifyReceiver.class, 0));
    }

    @Test
    public void destroyReleasesThePlatform() {
        controller.pause().stop().destroy();
        assertNull(TivicloudPlatform.getInstance());
    }

    @Test
    public void loginAnswersLuaWithEachOutcome() throws Exception {
        Mafiawar.login(1);
        JSONObject success = answer(1);
        assertEquals("success", success.getString("state"));
        assertTrue(success.getString("userID").length() > 0);
        assertTrue(success.getString("token").length() > 0);
        assertEquals("Login", success.getString("uerOperateType"));
        // The next login answers with whatever outcome is set here, as the following asserts show.
        TivicloudPlatform.getInstance().getUserManager().setNextOutcome(UserManager.FAILED);
        Mafiawar.login(2);
        assertEquals("failed", answer(2).getString("state"));
        TivicloudPlatform.getInstance().getUserManager().setNextOutcome(UserManager.CANCELLED);
        Mafiawar.login(3);
        assertEquals("cancel", answer(3).getString("state"));
    }

    @Test
    public void switchUserAnswersLuaWithEachOutcome() throws Exception {
        Mafiawar.login(1);
        Mafiawar.switchUser(2);
        JSONObject switched = answer(2);
        assertEquals("onNewUserLogin", switched.getString("type"));
        assertEquals("switchUser", switched.getString("uerOperateType"));
        // The switch signs in a different user from the first login.
        assertNotEquals(answer(1).getString("userID"), switched.getString("userID"));
        assertTrue(switched.getString("token").length() > 0);
        TivicloudPlatform.getInstance().getUserManager().setNextOutcome(UserManager.FAILED);
        Mafiawar.switchUser(3);
        assertEquals("onLoginFailed", answer(3).getString("type"));
        TivicloudPlatform.getInstance().getUserManager().setNextOutcome(UserManager.CANCELLED);
        Mafiawar.switchUser(4);
        assertEquals("onUserCancel", answer(4).getString("type"));
    }

    @Test
    public void logoutSignsOutOfThePlatformWithoutAnsweringLua() throws Exception {
        Mafiawar.login(1);
        Mafiawar.logout(2);
        // Logout never answers its callback, so answer finds nothing.
        assertNull(answer(2));
        Mafiawar.login(3);
        // A different userID on the next login shows the logout took effect.
        assertNotEquals(answer(1).getString("userID"), answer(3).getString("userID"));
    }

    @Test
    public void payRequestsTheEightKeysAndAnswersTheOutcome() throws Exception {
        Mafiawar.pay(PAY, 1);
        // Each JSON key reaches the platform under its own name, e.g. rmb becomes amount and
        // moneyType becomes currency.
        assertTrue(platformLogged("pay productId=p1 productName=Gold amount=6.5 currency=CNY gameUsername=tom"
                + " gameUserId=u1 serverId=s1 gameExtra=x"));
        // With no outcome set, payment fails.
        assertEquals("onPaymentFailed", answer(1).getString("state"));
        TivicloudPlatform.getInstance().getPaymentManager().setNextOutcome(PaymentHandler.SUCCESS);
        Mafiawar.pay(PAY, 2);
        assertEquals("onPaymentSuccess", answer(2).getString("state"));
    }

    @Test
    public void payWithAMissingKeyStillRequestsWhatWasRead() throws Exception {
        Mafiawar.pay(PAY.replace("'gameExtra':'x'", "'other':'x'"), 1);
        assertTrue(platformLogged("pay productId=p1 productName=Gold amount=6.5 currency=CNY gameUsername=tom"
                + " gameUserId=u1 serverId=s1 gameExtra=null"));
        assertEquals("onPaymentFailed", answer(1).getString("state"));
    }

    @Test
    public void createBindBindsTheGameUser() {
        Mafiawar.createBind("{'userID':'u1','userName':'tom','serverID':'s1','serverName':'S1'}");
        // Even though the JSON has serverName, createBind forwards none, and the level stays 0.
        assertTrue(platformLogged("bind userId=u1 username=tom serverId=s1 serverName=null userLevel=0"));
    }

    @Test
    public void loginBindUpdatesTheGameUserAndNeedsALevel() {
        Mafiawar.loginBind("{'userID':'u1','userName':'tom','serverID':'s1','serverName':'S1','userLevel':'7'}");
        assertTrue(platformLogged("update userId=u1 username=tom serverId=s1 serverName=S1 userLevel=7"));
        // Without userLevel the level fails to parse as a number, and the call throws.
        assertThrows(NumberFormatException.class, () -> Mafiawar.loginBind("{'userID':'u1'}"));
    }

    @Test
    public void getVersionAnswersTheInstalledVersion() throws Exception {
        Mafiawar.getVersion(1);
        JSONObject version = answer(1);
        assertEquals("1.0", version.getString("versionName"));
        assertEquals(1, version.getInt("versionCode"));
    }

    @Test
    public void channelComesFromThePlatform() {
        // The stub platform reads this from the manifest meta-data TIVICLOUD_CHANNEL.
        assertEquals("googleplay", Mafiawar.getTivicloudChannel());
    }

    @Test
    public void exitFinishesOnlyWhenConfirmed() {
        Mafiawar.exit();
        // The click's handler may post work to the main looper, so the looper is idled before
        // isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        Mafiawar.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }
}
