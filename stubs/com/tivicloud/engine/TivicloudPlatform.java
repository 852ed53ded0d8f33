// Stand-in for the Tivicloud sign-in and payment platform: its services are not rebuilt. init
// makes the instance and answers status 0; the channel is read from the app's manifest meta-data
// TIVICLOUD_CHANNEL; exit shows a confirm/cancel prompt; the activity events are not used here.
package com.tivicloud.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tivicloud.event.handler.ExitHandler;
import com.tivicloud.manager.PaymentManager;
import com.tivicloud.manager.ToolbarManager;
import com.tivicloud.manager.UserManager;

public class TivicloudPlatform {

    public interface PlatformInitCompleteCallback {
        void onPlatformInitComplete(int status);
    }

    private static TivicloudPlatform instance;

    private final Activity activity;
    private final UserManager userManager = new UserManager();
    private final PaymentManager paymentManager = new PaymentManager();
    private final ToolbarManager toolbarManager = new ToolbarManager();

    private TivicloudPlatform(Activity activity) {
        this.activity = activity;
    }

    public static void init(Activity activity, PlatformInitCompleteCallback callback) {
        instance = new TivicloudPlatform(activity);
        callback.onPlatformInitComplete(0);
    }

    public static TivicloudPlatform getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public PaymentManager getPaymentManager() {
        return paymentManager;
    }

    public ToolbarManager getToolbarManager() {
        return toolbarManager;
    }

    public String getChannel() {
        try {
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("TIVICLOUD_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void exit(Activity activity, final ExitHandler handler) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handler.handle(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.handle(false))
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }
}
