package sg.edu.np.Dramallama.RecyclerViews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import sg.edu.np.Dramallama.Data.UserData;
import sg.edu.np.Dramallama.Pages.UserDetailsPage;
import sg.edu.np.Dramallama.R;

public class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

    Context context;
    ArrayList<UserData> list_users;

    public UserAdapter(Context context, ArrayList<UserData> list_users) {
        this.context = context;
        this.list_users = list_users;
    }

    //link to rows
    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the adapter's context instead of the parent's, so styling follows the
        // context given to the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.user_rows, parent, false);
        return new UserViewHolder(view);
    }

    //binds each item with the view holder object
    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserData user = list_users.get(position);
        holder.name.setText(user.getUsername());

        //display default image if null
        if(!user.getImageURL().equals("null")){
            Glide.with(context)
                    //get the image from database using Uri
                    .load(user.getImageURL())
                    //crop the image into a circle
                    .circleCrop()
                    //store image into the cache
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.profilepic);
        }
        else{
            // The bundled default is not cached on disk. circleCrop keeps it the same shape as
            // real photos.
            Glide.with(context)
                    //get the default image
                    .load(R.drawable.defaultuserpic)
                    //crop the image into a circle
                    .circleCrop()
                    //do not cache the default image
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.profilepic);
        }

        //set the image and username of the particular user clickable
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            // The whole card, picture and name, is the click target.
            @Override
            public void onClick(View v) {
                //set bundle to put the username, user ID and image URL to intent
                Bundle bundle = new Bundle();
                // The image URL is forwarded unchanged, including the text "null" for users
                // without a picture.
                bundle.putString("username", list_users.get(position).getUsername());
                bundle.putString("userID", list_users.get(position).getUserID());
                bundle.putString("imageURL", list_users.get(position).getImageURL());
                Intent intent = new Intent(v.getContext(), UserDetailsPage.class);
                intent.putExtras(bundle);

                v.getContext().startActivity(intent);

            }
        });
    }

    //returns the number of items in the list
    @Override
    public int getItemCount() {
        return list_users.size();
    }
}
