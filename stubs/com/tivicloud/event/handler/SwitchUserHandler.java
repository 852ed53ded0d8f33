// Stand-in for the Tivicloud platform's switch-user handler. The game overrides the protected
// methods; UserManager answers through handle().
package com.tivicloud.event.handler;

import com.tivicloud.entity.User;
import com.tivicloud.manager.UserManager;

public abstract class SwitchUserHandler {

    protected abstract void onNewUserLogin(User user);

    protected abstract void onOldUserLogout(User user);

    protected abstract void onLoginFailed();

    protected abstract void onUserCancel();

    /** Tells of the old user's sign-out, when there was one, then of the new sign-in. */
    public final void handle(User oldUser, int outcome, User newUser) {
        if (oldUser != null) {
            onOldUserLogout(oldUser);
        }
        if (outcome == UserManager.SUCCESS) {
            onNewUserLogin(newUser);
        } else if (outcome == UserManager.CANCELLED) {
            onUserCancel();
        } else {
            onLoginFailed();
        }
    }
}
