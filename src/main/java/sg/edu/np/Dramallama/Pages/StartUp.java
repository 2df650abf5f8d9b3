package sg.edu.np.Dramallama.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import sg.edu.np.Dramallama.R;

/**
 * Splash screen that shows activity_start_up for 1500 ms, then opens HomePage. Signed-in users and
 * guests both go there; only signed-in users get a toast.
 */
public class StartUp extends AppCompatActivity {
    //private variables
    private FirebaseAuth mFirebaseAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
    //get the FirebaseAuth instance
        mFirebaseAuth = FirebaseAuth.getInstance();
        //new handler to make a timed delay
        new Handler().postDelayed(new Runnable() {
            //after 1500ms run code
            @Override
            public void run() {
                //get user to check if user logged in
                FirebaseUser currentUser = mFirebaseAuth.getCurrentUser();
                //if user logged in go to homepage
                if (currentUser != null) {
                    startActivity(new Intent(StartUp.this, HomePage.class));
                    // finish() removes the splash from the back stack, so Back from HomePage does
                    // not return here.
                    finish();
                    Toast.makeText(StartUp.this, "Logged in as " + currentUser.getDisplayName(), Toast.LENGTH_SHORT).show();
                //user is guest
                } else {
                    startActivity(new Intent(StartUp.this, HomePage.class));
                    finish();
                }
            }
        }, 1500);
    }
}
