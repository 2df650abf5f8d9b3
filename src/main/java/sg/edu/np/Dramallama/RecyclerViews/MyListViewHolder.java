/*
 * Caches the cover ImageView of a My List row for MyListAdapter. It is found by the
 * search_dramacover id, so recyclerview_mylist_page must declare that id.
 */
package sg.edu.np.Dramallama.RecyclerViews;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sg.edu.np.Dramallama.R;

public class MyListViewHolder extends RecyclerView.ViewHolder {
    //declare the variable - imageView
    ImageView imageView;

    public MyListViewHolder(@NonNull View itemView) {
        super(itemView);
        //set item of the imageView
        imageView = itemView.findViewById(R.id.search_dramacover);
    }
}
