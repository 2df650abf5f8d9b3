package sg.edu.np.Dramallama.Data;

/**
 * A user's node in the database: users/uid. imageURL is "null" when there is no picture.
 */
public class UserData {
    private String username;
    private String imageURL;
    private String userID;

    // Needed by the database to read a user back.
    public UserData() {
    }

    public UserData(String username, String imageURL, String userID) {
        this.username = username;
        this.imageURL = imageURL;
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUserID() {
        return userID;
    }
}
