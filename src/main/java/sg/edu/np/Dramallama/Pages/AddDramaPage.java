/*
 * Lets a signed-in user save an entry of their own to their DramaList in the Realtime Database.
 * The login check runs once when the page opens, which only shows a toast to a guest. It runs
 * again on each tap, where a guest's tap stops before any write. The entry is stored under
 * users/uid/DramaList/title with the status "To Watch" and the type "Added". The page closes as
 * soon as the write has been started, without waiting for it to finish.
 */
package sg.edu.np.Dramallama.Pages;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.LoginChecker;
import sg.edu.np.Dramallama.R;

/**
 * Adds a show or movie of the user's own to their list, keyed by its title.
 */
public class AddDramaPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drama_page);
        new LoginChecker(this);

        EditText title = findViewById(R.id.add_title);
        EditText imageUrl = findViewById(R.id.add_image_url);
        Button addBtn = findViewById(R.id.add_button);

        addBtn.setOnClickListener(view -> {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                new LoginChecker(this);
                return;
            }
            // The title is also the database key, so adding a title that is already in the list
            // replaces that entry, its status included.
            String name = title.getText().toString();
            if (name.isEmpty()) {
                Toast.makeText(this, "Please enter a title", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any type other than TV or Movie marks a self-added entry for DramaDetailsPage.
            FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference()
                    .child("users").child(user.getUid()).child("DramaList").child(name)
                    .setValue(new MyListData(name, imageUrl.getText().toString(), "To Watch", "Added"));
            Toast.makeText(this, "Added to list!", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
