// Stand-in for the Tivicloud platform's sign-out handler. The game overrides the protected
// methods; UserManager answers through handle(), with null when nobody was signed in.
package com.tivicloud.event.handler;

import com.tivicloud.entity.User;

public abstract class UserLogoutHandler {

    protected abstract void onLogoutSuccess(User user);

    protected abstract void onUserNotLogin();

    public final void handle(User user) {
        if (user != null) {
            onLogoutSuccess(user);
        } else {
            onUserNotLogin();
        }
    }
}
