package com.google.firebase.auth;

import android.app.ActivityThread;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here. An anonymous sign-in
 * completes on the main thread: with a new random user id while the device has a network
 * connection, else with an IOException. The real library learns the application context from its
 * init provider; this one asks the process for it.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<FirebaseUser> signInAnonymously() {
        final TaskCompletionSource<FirebaseUser> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            final NetworkInfo network = ActivityThread.currentApplication()
                    .getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                result.setException(new IOException("no network connection"));
            } else {
                // A new id on every call, while Firebase returns the already signed-in anonymous
                // user.
                currentUser = new FirebaseUser(UUID.randomUUID().toString());
                result.setResult(currentUser);
            }
        });
        return result.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
