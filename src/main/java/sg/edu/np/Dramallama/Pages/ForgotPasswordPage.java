/*
 * Asks Firebase Auth to send a password reset email to the typed address. On success the page
 * closes. On failure it shows the exception's message and stays open, so the address can be
 * corrected.
 */
package sg.edu.np.Dramallama.Pages;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import sg.edu.np.Dramallama.R;

/**
 * Sends a password reset email to the entered address.
 */
public class ForgotPasswordPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_page);

        EditText email = findViewById(R.id.forgot_email);
        Button resetBtn = findViewById(R.id.reset_button);

        resetBtn.setOnClickListener(view -> {
            // Only an empty field is caught here; an unknown or malformed address comes back as a
            // failed task instead.
            if (email.getText().toString().isEmpty()) {
                Toast.makeText(this, "Please enter your Email", Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseAuth.getInstance().sendPasswordResetEmail(email.getText().toString()).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Toast.makeText(this, "Reset email sent", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
