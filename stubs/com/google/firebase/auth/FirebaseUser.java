// Stand-in for Firebase Auth's user (a sign-in service, not rebuilt): a uid and its ID token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** An account of the in-memory auth stand-in. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The ID token is "idtoken-" + uid; the backend stand-in reads the uid back from it. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("idtoken-" + uid));
    }
}
