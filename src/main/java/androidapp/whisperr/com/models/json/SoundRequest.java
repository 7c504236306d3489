/*
 * Pairs a sound URL with a long duration. Both are stored as given through plain getters and
 * setters, and they stay null and zero until set.
 */
package androidapp.whisperr.com.models.json;

public class SoundRequest {

    String soundUrl;
    long duration;

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
