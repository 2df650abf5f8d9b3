/*
 * Signs a new user up with Firebase Auth, then sets the account's display name, then writes the
 * user's node to the database and opens HomePage. Completion listeners chain these steps, so the
 * database write and the greeting come only after the profile update has finished. They run
 * whether or not that update succeeded. A failed sign-up shows the exception's message and leaves
 * the page open.
 */
package sg.edu.np.Dramallama.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;

import sg.edu.np.Dramallama.Data.UserData;
import sg.edu.np.Dramallama.R;

/**
 * Creates an account with a username, email and password, and adds the user to the database.
 */
public class CreateAccount extends AppCompatActivity {
    /**
     * Kept from onCreate so that the completion listener can read the newly signed-in user.
     */
    private FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        mFirebaseAuth = FirebaseAuth.getInstance();
        EditText username = findViewById(R.id.create_username);
        EditText email = findViewById(R.id.create_email);
        EditText password = findViewById(R.id.create_password);
        Button createBtn = findViewById(R.id.create_button);

        createBtn.setOnClickListener(view -> {
            String name = username.getText().toString();
            // Only emptiness is checked here; any other rule on the email or password is left to
            // Firebase Auth, and its failure message is shown at the next step.
            if (name.isEmpty() || email.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
                return;
            }
            mFirebaseAuth.createUserWithEmailAndPassword(email.getText().toString(), password.getText().toString()).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // After a successful createUserWithEmailAndPassword, the new account is the
                // current user, so it is read here rather than taken from the task.
                FirebaseUser user = mFirebaseAuth.getCurrentUser();
                user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build()).addOnCompleteListener(profileTask -> {
                    // The user's node is written under their uid with the text "null" as the
                    // picture, since a new account has none.
                    FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference()
                            .child("users").child(user.getUid()).setValue(new UserData(name, "null", user.getUid()));
                    // HomePage is started before this page finishes, so Back from HomePage does
                    // not return to the sign-up form.
                    startActivity(new Intent(this, HomePage.class));
                    Toast.makeText(this, "Logged in as " + name, Toast.LENGTH_SHORT).show();
                    finish();
                });
            });
        });
    }
}
