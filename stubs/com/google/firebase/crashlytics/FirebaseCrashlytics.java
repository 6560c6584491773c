/*
 * Stand-in for Firebase Crashlytics: Google's crash-report servers can't be reached here, so getting
 * the instance is all that starting crash reporting does.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }
}
