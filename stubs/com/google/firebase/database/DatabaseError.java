// Stand-in for Firebase Realtime Database (not available here): only here for onCancelled; the stand-in never cancels. See README.
package com.google.firebase.database;

public class DatabaseError {
}
