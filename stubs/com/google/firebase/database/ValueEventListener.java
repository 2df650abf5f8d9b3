// Stand-in for Firebase Realtime Database (not available here): in-memory tree, see README.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
