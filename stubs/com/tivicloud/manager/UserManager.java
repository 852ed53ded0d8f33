// Stand-in for the Tivicloud platform's user manager: the sign-in service is not rebuilt. Sign-in
// makes a local guest account, which stays the same until sign-out or a switch; the game user's
// info is kept and logged under "Tivicloud".
package com.tivicloud.manager;

import android.app.Activity;
import android.util.Log;

import com.tivicloud.entity.User;
import com.tivicloud.event.handler.SwitchUserHandler;
import com.tivicloud.event.handler.UserLoginHandler;
import com.tivicloud.event.handler.UserLogoutHandler;

import java.util.UUID;

public class UserManager {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;

    private User user;
    private int nextOutcome = SUCCESS;
    private GameUserInfo gameUserInfo;

    /** Only a test calls this: the next sign-in or switch ends with this outcome. */
    public void setNextOutcome(int outcome) {
        nextOutcome = outcome;
    }

    public void requestLogin(Activity activity, UserLoginHandler handler) {
        int outcome = takeOutcome();
        if (outcome == SUCCESS && user == null) {
            user = newGuest();
        }
        handler.handle(outcome, user);
    }

    public void requestLogout(UserLogoutHandler handler) {
        User old = user;
        user = null;
        handler.handle(old);
    }

    public void requestSwitchUser(Activity activity, SwitchUserHandler handler) {
        User old = user;
        int outcome = takeOutcome();
        user = outcome == SUCCESS ? newGuest() : null;
        handler.handle(old, outcome, user);
    }

    public void bindGameUserInfo(GameUserInfo info) {
        gameUserInfo = info;
        Log.i("Tivicloud", "bind " + info);
    }

    public void updateGameUserInfo(GameUserInfo info) {
        gameUserInfo = info;
        Log.i("Tivicloud", "update " + info);
    }

    private int takeOutcome() {
        int outcome = nextOutcome;
        nextOutcome = SUCCESS;
        return outcome;
    }

    private static User newGuest() {
        return new User("guest-" + UUID.randomUUID().toString().substring(0, 8),
                UUID.randomUUID().toString());
    }

    public static class GameUserInfo {

        private String userId;
        private String username;
        private String serverId;
        private String serverName;
        private int userLevel;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        @Override
        public String toString() {
            return "userId=" + userId + " username=" + username + " serverId=" + serverId
                    + " serverName=" + serverName + " userLevel=" + userLevel;
        }
    }
}
