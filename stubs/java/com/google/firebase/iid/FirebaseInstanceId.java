// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, support-library
// era: served versions need AndroidX).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Gives this process's push token: a random one, made when the instance is first asked for and the
 * same after that.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        // A fresh token each process run; Firebase's token survives app restarts.
        token = UUID.randomUUID().toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * A task that has already succeeded with the token.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
