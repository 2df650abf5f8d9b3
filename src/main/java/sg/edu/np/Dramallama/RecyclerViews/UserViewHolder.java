/*
 * Looks up the views of a user_rows row once, so UserAdapter can fill them: the username text, the
 * circular profile picture, and the card whose tap opens that user's details page.
 */
package sg.edu.np.Dramallama.RecyclerViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import sg.edu.np.Dramallama.R;

public class UserViewHolder extends RecyclerView.ViewHolder {
    //Initialising text for Username
    TextView name;
    ImageView profilepic;
    CardView cardView;

    public UserViewHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.nameTv);
        profilepic = itemView.findViewById(R.id.user_RV_Pic);
        cardView = itemView.findViewById(R.id.UserListBar);
    }
}
