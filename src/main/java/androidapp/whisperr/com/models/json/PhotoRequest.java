/*
 * Holds a single photo URL string, null until set, with plain accessors.
 */
package androidapp.whisperr.com.models.json;

public class PhotoRequest {

    String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
