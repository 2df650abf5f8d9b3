// Stand-in for Firebase Auth (not available here): the result of a sign-in or sign-up, see README.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
