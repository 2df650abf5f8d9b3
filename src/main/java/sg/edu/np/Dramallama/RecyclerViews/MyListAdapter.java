/*
 * Shows a list of MyListData entries as cover-only cards in recyclerview_mylist_page rows.
 * onCreateViewHolder inflates a row and wraps it in a MyListViewHolder. onBindViewHolder loads the
 * entry's image URL into that view through Glide and sets a click listener that opens
 * DramaDetailsPage. The listener passes the entry's title, type and image URL as extras. The
 * adapter works on the list it was given, not on a copy, so the row count and bound data follow
 * that list whenever the adapter is notified of changes.
 */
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.Pages.DramaDetailsPage;
import sg.edu.np.Dramallama.R;

public class MyListAdapter extends RecyclerView.Adapter<MyListViewHolder> {

    private List<MyListData> MyList;
    private Context context;

    public MyListAdapter(Context context, List<MyListData> MyList) {
        this.MyList = MyList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_mylist_page, parent,false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyListViewHolder holder, int position) {
        // The image is resized to 240 by 340 pixels and then given 8 pixel corners. Only this
        // transformed result is written to the disk cache, so a rebind reuses the finished card.
        Glide.with(context)
                //get the image from database using Uri
                .load(MyList.get(position).getImageUrl())
                //set the images to be same size
                .override(240,340)
                //set the corners round
                .transform(new RoundedCorners(8))
                //store image into the cache
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //set bundle to put the title, type and image url to intent
                        Bundle bundle = new Bundle();
                        bundle.putString("title", MyList.get(position).getTitle());
                        bundle.putString("type", MyList.get(position).getType());
                        bundle.putString("url", MyList.get(position).getImageUrl());
                        // The extras use the keys title, type and url, the same three keys
                        // CategoryItemAdapter sends, so both screens open DramaDetailsPage the
                        // same way.
                        Intent intent = new Intent(v.getContext(), DramaDetailsPage.class);
                        intent.putExtras(bundle);

                        v.getContext().startActivity(intent);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return MyList.size();
    }
}
