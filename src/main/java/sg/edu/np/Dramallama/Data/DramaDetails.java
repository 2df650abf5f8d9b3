package sg.edu.np.Dramallama.Data;

/**
 * A search or trending result: title, poster URL and type ("TV" or "Movie").
 */
public class DramaDetails {
    private String title;
    private String cover;
    private String type;

    public DramaDetails(String title, String cover, String type) {
        this.title = title;
        this.cover = cover;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getType() {
        return type;
    }
}
