package androidapp.whisperr.com.models.json;

/**
 * A favorite entry, holding the id of the chat it unlocked.
 */
public class Favorites {

    private String chatId;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
