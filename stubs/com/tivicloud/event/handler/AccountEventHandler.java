// Stand-in for the Tivicloud platform's account events from its toolbar. The game overrides the
// protected methods; ToolbarManager raises a change of account through accountChanged().
package com.tivicloud.event.handler;

public abstract class AccountEventHandler {

    protected abstract void onAccountLogout();

    protected abstract void onAccountLogin();

    protected abstract void onAccountChange();

    public final void accountChanged() {
        onAccountChange();
    }
}
