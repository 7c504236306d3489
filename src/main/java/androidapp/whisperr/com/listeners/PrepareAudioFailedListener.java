/*
 * Callback contract for reporting, by int error code, that audio preparation failed.
 */
package androidapp.whisperr.com.listeners;

public interface PrepareAudioFailedListener {
    void prepareFailed(int errorCode);
}
