// Stand-in for Firebase Authentication, which this machine cannot reach: a plain sign-in service
// kept in memory for the life of the process, one user a phone number. Its Tasks complete on a
// later turn of the main looper, as the real service's do. Like the real service, it deletes a
// user only within five minutes of their last sign-in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final long RECENT_SIGN_IN_MILLIS = 5 * 60 * 1000;

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Signs in the phone number's user, made on its first sign-in. */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                String phoneNumber = ((PhoneAuthCredential) credential).phoneNumber;
                FirebaseUser user = usersByPhone.get(phoneNumber);
                if (user == null) {
                    user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), phoneNumber);
                    usersByPhone.put(phoneNumber, user);
                }
                user.signedInAt = SystemClock.elapsedRealtime();
                currentUser = user;
                final FirebaseUser signedIn = user;
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return signedIn;
                    }
                });
            }
        });
        return source.getTask();
    }

    /** The user is gone, and signed out, when the returned Task completes successfully. */
    Task<Void> delete(final FirebaseUser user) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                if (SystemClock.elapsedRealtime() - user.signedInAt > RECENT_SIGN_IN_MILLIS) {
                    source.setException(new FirebaseException("a recent sign-in is needed to delete the user"));
                    return;
                }
                if (usersByPhone.get(user.phoneNumber) == user) {
                    usersByPhone.remove(user.phoneNumber);
                }
                if (currentUser == user) {
                    currentUser = null;
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
