/*
 * Process-wide singleton for the signed-in user: login sets id, name and token together and logout
 * clears all three. Both hold the instance lock, so no getter runs while they are half done.
 */
package com.welnemex.sdk.core.data.model;

/**
 * The signed-in user of the SDK.
 */
public class UserSession {
    private static UserSession instance;

    private String userId;
    private String userName;
    private String token;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * A second login replaces the previous user without a logout in between.
     */
    public synchronized void login(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public synchronized void logout() {
        userId = null;
        userName = null;
        token = null;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getToken() {
        return token;
    }
}
