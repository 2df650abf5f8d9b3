package sg.edu.np.Dramallama.RecyclerViews;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sg.edu.np.Dramallama.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    public ImageView search_Dramacover;

    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);

        // search_dramacover is also the id MyListViewHolder uses, so each layout must define it.
        search_Dramacover = itemView.findViewById(R.id.search_dramacover);
        // Taps on the cover are consumed by the adapter's listener, so this one only fires for the
        // rest of the row, and hands the tap to the cover, whose listener knows the title and type.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dramadetails_redirect();
            }
        });
    }

    private void Dramadetails_redirect(){
        search_Dramacover.performClick();
    }

}
