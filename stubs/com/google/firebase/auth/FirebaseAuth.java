// Stand-in for Firebase Auth (not available here): in-memory accounts, see README.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live in memory for the life of the process, keyed by lower-cased email. Every Task
 * returned is already complete (Tasks.forResult / Tasks.forException), so its listeners run
 * posted to the main looper. Failures carry Firebase's messages in a plain Exception.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String NO_USER = "There is no user record corresponding to this identifier.";

    private static final class Account {
        final String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        Account account = accounts.get(key(email));
        if (account == null) {
            return Tasks.forException(new Exception(NO_USER));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return signIn(account.user);
    }

    /**
     * Any non-empty password and any email text are accepted here, unlike Firebase, which rejects
     * passwords shorter than six characters with a weak-password error and fails on badly formed
     * emails.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception(
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.trim());
        accounts.put(key(email), new Account(password, user));
        return signIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Succeeds for a known email (nothing is sent); fails for an unknown one. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (isEmpty(email)) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (!accounts.containsKey(key(email))) {
            return Tasks.forException(new Exception(NO_USER));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
