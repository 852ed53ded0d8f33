/*
 * Drives the Mafiawar activity under Robolectric from a script on standard input, one command per
 * line, echoing each command and printing what changed after it. main runs the run test through
 * JUnitCore and exits with 0 or 1 by its result. run resumes the activity, then hands each
 * non-blank line to act. act handles lifecycle, alarm, broadcast, account and dialog commands, and
 * passes any other word to callFromLua. After start-up and after every command, report drains the
 * main looper and prints new notifications, started activities and whether the activity is
 * finishing.
 */
package com.syvimex.mafialife.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.tivicloud.engine.TivicloudPlatform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app on Robolectric, its host here. Each line of standard input is what the
 * Lua game or the Android system does next (see the README); what comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Sends Robolectric's own log output to standard out, so it interleaves with the command
        // output in one stream.
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Status 1 also covers an exception thrown outside act's catch, such as one from report,
        // which ends the whole run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private ActivityController<Mafiawar> controller;
    /**
     * Every notification report has already printed, so each one is printed once however many
     * later reports still see it.
     */
    private final List<Notification> shown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Brings the activity to resumed before any input is read, so the first report shows the
        // state after launch.
        controller = Robolectric.buildActivity(Mafiawar.class).create().start().resume();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Trimming first keeps words[0] the command; a blank or all-space line splits to one
            // empty word and is skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(words);
            } catch (Throwable t) {
                // Reflection wraps an exception thrown inside a Mafiawar method in
                // InvocationTargetException; unwrapping it prints the game's own exception, e.g.
                // NumberFormatException. A failing command does not end the loop.
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println(cause.getClass().getName() + ": " + cause.getMessage());
            }
            // Runs even after a failure, since the command may have done part of its work before
            // throwing.
            report();
        }
    }

    private void act(String[] words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read before the switch because both alarms and fire use it; fire counts from 1 in the
        // order alarms prints, so "fire 2" fires the second alarm listed.
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        switch (words[0]) {
            case "pause" -> controller.pause();
            case "resume" -> controller.resume();
            case "stop" -> controller.stop();
            case "start" -> controller.restart();
            case "destroy" -> controller.destroy();
            case "alarms" -> {
                for (int i = 0; i < alarms.size(); i++) {
                    ScheduledAlarm alarm = alarms.get(i);
                    Intent intent = shadowOf(alarm.operation).getSavedIntent();
                    System.out.println((i + 1) + ": at " + new Date(alarm.getTriggerAtMs()) + ", every "
                            + alarm.getIntervalMs() + " ms, " + intent.getComponent().getClassName() + " "
                            + intent.getExtras());
                }
            }
            case "fire" -> {
                ScheduledAlarm alarm = alarms.get(Integer.parseInt(words[1]) - 1);
                // A one-shot alarm (interval 0) is cancelled before it is sent, as the system
                // drops it after delivery; a repeating alarm stays scheduled and can be fired
                // again.
                if (alarm.getIntervalMs() == 0) {
                    app.getSystemService(AlarmManager.class).cancel(alarm.operation);
                }
                // The receiver does not run here; it runs when report idles the main looper after
                // this command.
                alarm.operation.send();
            }
            // Adds the package name as a category, as the push tests do for JPush actions, e.g.
            // "broadcast cn.jpush.android.intent.NOTIFICATION_OPENED".
            case "broadcast" -> app.sendBroadcast(new Intent(words[1]).addCategory(app.getPackageName()));
            case "account" -> TivicloudPlatform.getInstance().getToolbarManager().changeAccount();
            case "ok", "cancel" -> {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // getLatestAlertDialog can still return a dialog that has closed, so isShowing
                // stops a click on a dismissed one.
                if (dialog == null || !dialog.isShowing()) {
                    throw new IllegalStateException("no dialog on screen");
                }
                dialog.getButton(words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            default -> callFromLua(words);
        }
    }

    /** Calls Mafiawar's public static method named by the first word, as the Lua bridge does. */
    private static void callFromLua(String[] words) throws Exception {
        // Overloads are told apart only by the number of arguments; the first public static method
        // with this name and an arity of words minus one is called.
        for (Method method : Mafiawar.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())
                    && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // An int parameter is parsed from its word, and every other parameter gets the
                    // word as a String. For example, "login 1" calls login(1) and "setPushAlias
                    // tom" passes "tom". Because words are split on whitespace, a JSON argument
                    // must contain no spaces.
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + result);
                }
                return;
            }
        }
        // Reached when no method matches both name and arity; run prints this like any other
        // failure.
        throw new NoSuchMethodException("Mafiawar." + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private void report() {
        // Runs the queued main-thread work first, so broadcasts, posted callbacks and dialogs from
        // the command have taken effect before anything is read.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (!shown.contains(notification)) {
                shown.add(notification);
                System.out.println("notification " + posted.getId() + ": ticker " + notification.tickerText
                        + ", title " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ", text " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ", opens "
                        + shadowOf(notification.contentIntent).getSavedIntent().getComponent().flattenToShortString());
            }
        }
        // getNextStartedActivity removes each intent as it returns it, so every started activity
        // is printed once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + started.getComponent().flattenToShortString());
        }
        System.out.println("Mafiawar finishing: " + controller.get().isFinishing());
    }
}
