// Stand-in for the Tivicloud platform's signed-in user (the sign-in service is not rebuilt).
package com.tivicloud.entity;

public class User {

    private final String userId;
    private final String token;

    public User(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
