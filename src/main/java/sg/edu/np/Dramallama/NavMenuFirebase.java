/*
 * Fills the navigation drawer's header from the current Firebase Auth user at the moment an
 * activity constructs this class. A signed-in user gets their display name and photo; a guest gets
 * "Guest", a "Login" label and the default picture. Each picture goes through Picasso with a
 * circle crop. The views are looked up on the activity, so its layout must already be set.
 */
package sg.edu.np.Dramallama;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Fills the drawer header with the signed-in user's name and picture, or "Guest" and "Login".
 */
public class NavMenuFirebase {
    public NavMenuFirebase(Activity activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        TextView tvLoginLogout = activity.findViewById(R.id.tvLoginLogout);
        TextView tvUsername = activity.findViewById(R.id.ProfileUsername);
        ImageView navPic = activity.findViewById(R.id.nav_pic);

        if (user != null) {
            tvUsername.setText(user.getDisplayName());
            // A signed-in user with no photo gets the same default picture as a guest; the login
            // label is not touched for a signed-in user.
            if (user.getPhotoUrl() == null) {
                Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navPic);
            } else {
                Picasso.get().load(user.getPhotoUrl()).transform(new CropCircleTransformation()).into(navPic);
            }
        } else {
            tvUsername.setText("Guest");
            tvLoginLogout.setText("Login");
            Picasso.get().load(R.drawable.defaultuserpic).transform(new CropCircleTransformation()).into(navPic);
        }
    }
}
