package androidapp.whisperr.com.models.json;

/**
 * One recording of a books or eplay list: its label, cover and audio URL.
 */
public class RecordingsResponse {

    private String label;
    private String coverUrl;
    private String url;

    public String getLabel() {
        return label;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }
}
