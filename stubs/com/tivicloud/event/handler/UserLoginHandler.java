// Stand-in for the Tivicloud platform's sign-in handler. The game overrides the protected
// methods; UserManager answers through handle().
package com.tivicloud.event.handler;

import com.tivicloud.entity.User;
import com.tivicloud.manager.UserManager;

public abstract class UserLoginHandler {

    protected abstract void onLoginSuccess(User user);

    protected abstract void onLoginFailed();

    protected abstract void onUserCancel();

    public final void handle(int outcome, User user) {
        if (outcome == UserManager.SUCCESS) {
            onLoginSuccess(user);
        } else if (outcome == UserManager.CANCELLED) {
            onUserCancel();
        } else {
            onLoginFailed();
        }
    }
}
