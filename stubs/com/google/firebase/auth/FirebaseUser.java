// Stand-in for Firebase Auth (not available here): an in-memory account's user, see README.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile String displayName;
    private volatile Uri photoUrl;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Applies at once the display name and/or photo the request set; the Task is already complete. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.hasDisplayName) {
            displayName = request.displayName;
        }
        if (request.hasPhotoUri) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }
}
