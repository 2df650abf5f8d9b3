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

//recycler view adapter for each row's items recyclerview
public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemViewHolder> {
    private Context context; //Recycler "activity"
    private List<MyListData> catItemList; //list of MyListData (custom class that contains the drama data)

    //constructor
    public CategoryItemAdapter(Context context, List<MyListData> catItemList) {
        this.context = context;
        this.catItemList = catItemList;
    }

    @NonNull
    @Override
    public CategoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_row_items, parent,false);
        return new CategoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryItemViewHolder holder, int position) {

        // Every card is forced to 240x340 pixels with an 8 pixel corner radius, so cards in a row
        // line up whatever the source size. RESOURCE caches the resized, rounded image, so a
        // rebind skips the transform.
        Glide.with(context)
                //get the image from database using Uri
                .load(catItemList.get(position).getImageUrl())
                //set the images to be same size
                .override(240,340)
                //set the corners round
                .transform(new RoundedCorners(8))
                //store image into the cache
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.itemImage);

        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set bundle to put the title, type and image url to intent
                Bundle bundle = new Bundle();
                // The extras use the keys "title", "type" and "url". Renaming one here means
                // renaming it where the extras are read.
                bundle.putString("title", catItemList.get(position).getTitle());
                bundle.putString("type", catItemList.get(position).getType());
                bundle.putString("url",catItemList.get(position).getImageUrl());

                Intent intent = new Intent(view.getContext(), DramaDetailsPage.class);
                intent.putExtras(bundle);
                // Started from the clicked view's context, which comes from the parent
                // RecyclerView rather than the stored context.
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        //return item list size
        return catItemList.size();
    }
}
