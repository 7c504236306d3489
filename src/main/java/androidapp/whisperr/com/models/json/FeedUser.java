package androidapp.whisperr.com.models.json;

import java.util.List;

/**
 * Wrapper whose public results list holds the users of a feed page or of the chats list.
 */
public class FeedUser {

    public List<User> results;

}
