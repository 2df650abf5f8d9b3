/*
 * Finds the cover ImageView once for each inflated cat_row_items card, so CategoryItemAdapter can
 * set its image and click listener without looking it up again.
 */
package sg.edu.np.Dramallama.RecyclerViews;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sg.edu.np.Dramallama.R;

public class CategoryItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView itemImage; //image of the drama

    public CategoryItemViewHolder(@NonNull View itemView) {
        super(itemView);
        itemImage = itemView.findViewById(R.id.itemImage);
    }
}
