package sg.edu.np.Dramallama.RecyclerViews;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sg.edu.np.Dramallama.R;

public class HomeMainViewHolder extends RecyclerView.ViewHolder {

    public TextView catTitle; //text view for category title
    /**
     * itemRecycler and addlistTV are package-private so HomeMainAdapter can set them on each bind.
     */
    RecyclerView itemRecycler; //recycler view of the category items
    TextView addlistTV; //text view for "Add To List now!"

    public HomeMainViewHolder(@NonNull View itemView) {
        super(itemView);
        catTitle = itemView.findViewById(R.id.cat_title);
        // All three ids must exist in home_rv_row_item.
        itemRecycler = itemView.findViewById(R.id.item_recycler); //ids defined in home_rv_row_item
        addlistTV = itemView.findViewById(R.id.addlisttext);
    }
}
