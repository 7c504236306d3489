package androidapp.whisperr.com.RoomDB;

import android.content.Context;

/**
 * Repository of the users already seen in the feed, opened by the settings screen.
 */
public class UserSeenRepository {

    private final Context context;

    public UserSeenRepository(Context context) {
        this.context = context.getApplicationContext();
    }
}
