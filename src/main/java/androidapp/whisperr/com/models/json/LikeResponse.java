/*
 * Carries one boolean flag, false by default, read through isLiked and written through setLiked.
 */
package androidapp.whisperr.com.models.json;

public class LikeResponse {

    private boolean isLiked;

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
