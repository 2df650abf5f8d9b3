/*
 * Edits the signed-in user's name and picture URL in two places: the Firebase Auth profile and the
 * users/uid node in the database. The fields are first filled from the Auth profile. On save, both
 * updates are started without waiting for either. The page then reopens ProfilePage and closes
 * itself. The current user is read at once and used without a null check, so someone must be
 * signed in when this page opens.
 */
package sg.edu.np.Dramallama.Pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import sg.edu.np.Dramallama.R;

/**
 * Changes the signed-in user's username and picture, in the account and in the database.
 */
public class EditProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        EditText username = findViewById(R.id.edit_username);
        EditText imageUrl = findViewById(R.id.edit_image_url);
        Button saveBtn = findViewById(R.id.save_button);

        username.setText(user.getDisplayName());
        // With no photo the URL field stays empty, and saving an empty field sets the Auth photo
        // to null.
        if (user.getPhotoUrl() != null) {
            imageUrl.setText(user.getPhotoUrl().toString());
        }

        saveBtn.setOnClickListener(view -> {
            String name = username.getText().toString();
            String url = imageUrl.getText().toString();
            // The Auth profile is updated locally as soon as the call returns, which is why the
            // reopened ProfilePage already shows the new name.
            user.updateProfile(new UserProfileChangeRequest.Builder()
                    .setDisplayName(name)
                    .setPhotoUri(url.isEmpty() ? null : Uri.parse(url))
                    .build());
            // The database keeps the text "null" for a user without a picture.
            Map<String, Object> values = new HashMap<>();
            // updateChildren changes only username and imageURL, so userID and the DramaList under
            // the same node are kept.
            values.put("username", name);
            values.put("imageURL", url.isEmpty() ? "null" : url);
            FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference()
                    .child("users").child(user.getUid()).updateChildren(values);
            // CLEAR_TOP replaces the profile page below, so it shows the new name and picture.
            startActivity(new Intent(this, ProfilePage.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // This page finishes after starting ProfilePage, so it is not left on the back stack.
            finish();
        });
    }
}
