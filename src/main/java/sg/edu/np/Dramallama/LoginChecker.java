package sg.edu.np.Dramallama;

import android.app.Activity;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Asks a guest to log in; does nothing for a signed-in user.
 */
public class LoginChecker {
    public LoginChecker(Activity activity) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Toast.makeText(activity, "Please login to continue", Toast.LENGTH_SHORT).show();
        }
    }
}
