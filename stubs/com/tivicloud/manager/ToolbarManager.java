// Stand-in for the Tivicloud platform's account toolbar, which has no UI here: changeAccount()
// stands for the player changing account on it.
package com.tivicloud.manager;

import android.app.Activity;

import com.tivicloud.event.handler.AccountEventHandler;

public class ToolbarManager {

    private AccountEventHandler accountEventHandler;

    public void registerAccountEvent(Activity activity, AccountEventHandler handler) {
        accountEventHandler = handler;
    }

    public void changeAccount() {
        if (accountEventHandler != null) {
            accountEventHandler.accountChanged();
        }
    }
}
