/*
 * Pairs a category title with the drama cards shown under it, so that each HomeMainAdapter row can
 * read its heading and card list from one object.
 */
package sg.edu.np.Dramallama.RecyclerViews;

import java.util.List;

import sg.edu.np.Dramallama.Data.MyListData;

//AllCategory class to facilitate HomeMainAdapter
public class AllCategory {
    String catTitle;
    List<MyListData> catItemList; //category item is the individual k-drama cards

    /**
     * The list reference is stored as given, without a copy, so later changes to that list show up
     * in the row when it is next bound.
     */
    public AllCategory(String catTitle, List<MyListData> catItemList) {
        this.catTitle = catTitle;
        this.catItemList = catItemList;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public List<MyListData> getCatItemList() {
        return catItemList;
    }

    public void setCatItemList(List<MyListData> catItemList) {
        this.catItemList = catItemList;
    }
}
