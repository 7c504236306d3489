/*
 * Exposes a public list of RecordingsResponse entries named results, which stays null until
 * assigned.
 */
package androidapp.whisperr.com.models.json;

import java.util.List;

public class RecordingsList {

    public List<RecordingsResponse> results;


}
