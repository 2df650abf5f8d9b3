/*
 * Shows search results, a list of DramaDetails, as cover cards in recyclerview_searchpage rows.
 * onCreateViewHolder inflates each row into a SearchViewHolder. onBindViewHolder picks a cover
 * source, loads it with Glide and sets a click listener on the cover that opens DramaDetailsPage
 * with the drama's title and type. Unlike the list adapters, no image URL is passed on.
 * SearchViewHolder forwards taps elsewhere in the row to this same cover listener, so both paths
 * open the same drama.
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

import java.util.ArrayList;

import sg.edu.np.Dramallama.Data.DramaDetails;
import sg.edu.np.Dramallama.Pages.DramaDetailsPage;
import sg.edu.np.Dramallama.R;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private ArrayList<DramaDetails> DramaList;
    private Context context;

    public SearchAdapter(Context context , ArrayList<DramaDetails> DramaList) {
        this.context = context;
        this.DramaList = DramaList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_searchpage, parent,false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {

        // if the image is not found, set the image to a default image
        if("null".equals(DramaList.get(position).getCover())){
            // A cover stored as the literal text "null" gets the bundled placeholder instead, and
            // that placeholder is not disk-cached. Calling equals on the constant means a real
            // null cover does not throw here; it falls through to the else branch.
            Glide.with(context)
                    .load(R.drawable.noimageicon)
                    .override(240,340)
                    .transform(new RoundedCorners(10))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.search_Dramacover);
        }else{
            // A real cover is loaded at the same 240 by 340 size with the same 10 pixel corners as
            // the placeholder, so results line up. Its transformed image is kept in the disk
            // cache.
            Glide.with(context)
                    //get the image from database using Uri
                    .load(DramaList.get(position).getCover())
                    //set the images to be same size
                    .override(240,340)
                    //set the corners round
                    .transform(new RoundedCorners(10))
                    //store image into the cache
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.search_Dramacover);
        }

        holder.search_Dramacover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set bundle to put the title and type to intent
                Bundle bundle = new Bundle();
                bundle.putString("title", DramaList.get(position).getTitle());
                bundle.putString("type",DramaList.get(position).getType());
                Intent intent = new Intent(view.getContext(), DramaDetailsPage.class);
                intent.putExtras(bundle);

                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DramaList.size();
    }

}
