/*
 * Shows every node under users in the database as a list, through UserAdapter. The adapter is
 * given this page's own list. The value listener refills that same list and then tells the adapter
 * it changed. The listener keeps listening, so each change to any user calls onDataChange again
 * with the whole users node.
 */
package sg.edu.np.Dramallama.Pages;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import sg.edu.np.Dramallama.Data.UserData;
import sg.edu.np.Dramallama.R;
import sg.edu.np.Dramallama.RecyclerViews.UserAdapter;

/**
 * Lists every user in the database; a tap opens that user's details.
 */
public class FindUsersPage extends AppCompatActivity {
    /**
     * The adapter holds this same list, so it is changed in place and never replaced; a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<UserData> users = new ArrayList<>();
    private UserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_users_page);

        RecyclerView recyclerView = findViewById(R.id.users_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UserAdapter(this, users);
        recyclerView.setAdapter(mAdapter);

        FirebaseDatabase.getInstance("https://project-id-default-rtdb.firebasedatabase.example/").getReference()
                .child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds all the users, so the list is emptied first; without this,
                // each update would add every user a second time.
                users.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    users.add(ds.getValue(UserData.class));
                }
                mAdapter.notifyDataSetChanged();
            }

            // A cancelled listen is ignored, and the list stays as it was last shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
