package sg.edu.np.Dramallama.RecyclerViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sg.edu.np.Dramallama.Data.MyListData;
import sg.edu.np.Dramallama.R;

//recycler view adapter for the whole row including the title and category items
public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainViewHolder> {

    private Context context;
    private List<AllCategory> allCatList; //list from AllCategory class (custom class that contains category title and category items)

    //constructor
    public HomeMainAdapter(Context context, List<AllCategory> allCatList) {
        this.context = context;
        this.allCatList = allCatList;
    }

    @NonNull
    @Override
    public HomeMainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_rv_row_item, parent, false);
        return new HomeMainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMainViewHolder holder, int position) {

        // getCatTitle() and getCatItemList() must not be null, since both are dereferenced for
        // every row.
        holder.catTitle.setText(allCatList.get(position).getCatTitle());

        //if the category is My List, In-Progress or Completed and there are no items, display the "Add To List now!" text view
        if (
                allCatList.get(position).getCatTitle().equals("My List") && allCatList.get(position).getCatItemList().isEmpty()
                || allCatList.get(position).getCatTitle().equals("In-Progress") && allCatList.get(position).getCatItemList().isEmpty()
                || allCatList.get(position).getCatTitle().equals("Completed") && allCatList.get(position).getCatItemList().isEmpty()

        ){
            // Only these three rows show the hint when empty. Any other empty category shows just
            // its title and an empty strip.
            holder.addlistTV.setVisibility(View.VISIBLE);
        } else {
            // Set on every bind because holders are reused. INVISIBLE keeps the hint's space in
            // the layout, unlike GONE.
            holder.addlistTV.setVisibility(View.INVISIBLE);
        }
        // Each bind builds a fresh child adapter and layout manager, so a reused row never shows
        // the previous row's items.
        setCatItemRecycler(holder.itemRecycler, allCatList.get(position).getCatItemList());
    }

    @Override
    public int getItemCount() {
        return allCatList.size();
    }

    private void setCatItemRecycler(RecyclerView recyclerView, List<MyListData> allCatItemList) {
        //create layout for the category items in recycler view
        CategoryItemAdapter categoryItemAdapter = new CategoryItemAdapter(context, allCatItemList);
        //orientation is horizontal, non-reverse layout order
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(categoryItemAdapter);
    }
}
