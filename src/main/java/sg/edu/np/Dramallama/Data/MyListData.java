package sg.edu.np.Dramallama.Data;

/**
 * One entry of a user's DramaList in the database: users/uid/DramaList/key.
 */
public class MyListData {
    private String title;
    private String imageUrl;
    public String status;
    private String type;

    // Needed by the database to read an entry back.
    public MyListData() {
    }

    public MyListData(String title, String imageUrl, String status, String type) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.status = status;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
