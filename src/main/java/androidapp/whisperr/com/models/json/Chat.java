package androidapp.whisperr.com.models.json;

/**
 * A chat node in the Firebase database: the uids of its two users and when it was made.
 */
public class Chat {

    private String user1;
    private String user2;
    private long timestamp;

    public void setUser1(String user1) {
        this.user1 = user1;
    }

    public void setUser2(String user2) {
        this.user2 = user2;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
