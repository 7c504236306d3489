/*
 * Data holder for a favorites reply, made of three user lists named both, byMe and byOthers.
 */
package androidapp.whisperr.com.models.json;

import java.util.List;

public class FavoritesResponse {

    /**
     * Each list stays null until set or filled by a deserializer, and the getters return the
     * stored reference itself.
     */
    private List<User> both;
    private List<User> byMe;
    private List<User> byOthers;

    public List<User> getBoth() {
        return both;
    }

    public void setBoth(List<User> both) {
        this.both = both;
    }

    public List<User> getByMe() {
        return byMe;
    }

    public void setByMe(List<User> byMe) {
        this.byMe = byMe;
    }

    public List<User> getByOthers() {
        return byOthers;
    }

    public void setByOthers(List<User> byOthers) {
        this.byOthers = byOthers;
    }
}
