// Stand-in for the JPush Android SDK, which the registries don't serve and whose push server
// can't be had. It keeps this device's tags and alias in the app's preferences and answers a
// callback with code 0 and what is now set; with debug mode on, each call is logged under "JPush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only logs the package name, while the JPush SDK's init starts its push service and registers
     * the device.
     */
    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    /**
     * The callback runs at once on the calling thread, whereas the JPush SDK answers later, once
     * its server replies.
     */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences device = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        device.edit().putStringSet("tags", tags).apply();
        log("tags " + tags);
        if (callback != null) {
            callback.gotResult(0, device.getString("alias", null), tags);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        SharedPreferences device = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        device.edit().putString("alias", alias).apply();
        log("alias " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, device.getStringSet("tags", null));
        }
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d("JPush", message);
        }
    }
}
