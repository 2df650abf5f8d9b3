// Stand-in for Firebase Auth (not available here): a profile change for FirebaseUser.updateProfile, see README.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    // Only the parts whose setter was called are applied; setPhotoUri(null) clears the photo.
    final boolean hasDisplayName;
    final String displayName;
    final boolean hasPhotoUri;
    final Uri photoUri;

    private UserProfileChangeRequest(Builder b) {
        hasDisplayName = b.hasDisplayName;
        displayName = b.displayName;
        hasPhotoUri = b.hasPhotoUri;
        photoUri = b.photoUri;
    }

    public static class Builder {
        private boolean hasDisplayName;
        private String displayName;
        private boolean hasPhotoUri;
        private Uri photoUri;

        public Builder setDisplayName(String displayName) {
            this.hasDisplayName = true;
            this.displayName = displayName;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.hasPhotoUri = true;
            this.photoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
