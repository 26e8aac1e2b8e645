package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging (no push service here): hands out a fixed token and
 * counts the requests.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    public int tokenRequests;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        tokenRequests++;
        return "stand-in-token";
    }
}
