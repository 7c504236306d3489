// Stand-in for Firebase Auth (a sign-in service, not rebuilt): email/password accounts in memory,
// shared by the whole process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Email/password accounts of this process and the signed-in user. Tasks are already complete;
 * their listeners run on the main thread.
 */
public class FirebaseAuth {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Random RANDOM = new Random();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Drops every account and signs out (for tests). */
    public static synchronized void reset() {
        INSTANCE.passwords.clear();
        INSTANCE.users.clear();
        INSTANCE.currentUser = null;
    }

    /** Makes the account and signs it in; an email already taken fails the task. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            if (users.containsKey(email)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "The email address is already in use by another account."));
            }
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
            }
            FirebaseUser user = new FirebaseUser(uid.toString());
            users.put(email, user);
            passwords.put(email, password);
            currentUser = user;
            return Tasks.forResult(new AuthResult(user));
        }
    }

    /** Signs the account in; an unknown email or a wrong password fails the task. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            FirebaseUser user = users.get(email);
            if (user == null || !password.equals(passwords.get(email))) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The email address or the password is wrong."));
            }
            currentUser = user;
            return Tasks.forResult(new AuthResult(user));
        }
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }
}
