/*
 * Keeps one process-wide, lazily created object that holds the session's user, auth token, id,
 * interested-in value, range and cached lists of recordings and favorite users. getInstance and
 * clear are synchronized on the class, so creation and reset can't interleave, but the fields
 * themselves are public and read and written without locking. After clear, the next getInstance
 * builds a fresh object with an empty favorites list and the other object fields null. Code that
 * still holds the old object keeps seeing its old data.
 */
package androidapp.whisperr.com.models.json;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSingleton {

    private static UserSingleton instance;
    public List<RecordingsResponse> booksList;
    public List<RecordingsResponse> eplayList;
    /**
     * Only this list is created eagerly, so getFavorites on a fresh instance returns an empty list
     * instead of null.
     */
    public List<User> favorites = new LinkedList<>();
    public User user;
    public String authToken;
    public String id;
    public int interestedIn;
    public int range;
    private ArrayList<String> favoritedMutual;

    public static synchronized UserSingleton getInstance() {
        if (instance == null) {
            instance = new UserSingleton();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public List<RecordingsResponse> getEplayList() {
        return eplayList;
    }

    public void setEplayList(List<RecordingsResponse> eplayList) {
        this.eplayList = eplayList;
    }

    public List<RecordingsResponse> getBooksList() {
        return booksList;
    }

    public void setBooksList(List<RecordingsResponse> booksList) {
        this.booksList = booksList;
    }

    public ArrayList<String> getFavoritedMutual() {
        return favoritedMutual;
    }

    public void setFavoritedMutual(ArrayList<String> favoritedMutual) {
        this.favoritedMutual = favoritedMutual;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(int interestedIn) {
        this.interestedIn = interestedIn;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<User> getFavorites() {
        return favorites;
    }

    /**
     * Despite its name, this appends the given user and replaces nothing, so repeated calls grow
     * the list and duplicates are kept.
     */
    public void setFavorites(User favorite) {
        this.favorites.add(favorite);
    }

    /**
     * Finds the favorites with this id and removes them by index.
     */
    public void removeFromFavorites(int id) {

        // Scans the whole list, so every entry with a matching id goes, not just the first. For
        // example, with ids [4, 7, 7] and id 7, j=1 matches and is removed, then j returns to 1
        // and the second 7 is removed, leaving [4].
        for (int j = 0; j < favorites.size(); j++) {
            if (favorites.get(j).getId() == id) {
                // the next entry moves into j, so j is looked at again
                favorites.remove(j--);
            }
        }

    }
}
