/*
 * Data holder for one chat message: the message, chat and sender ids, the text, an audio URL and a
 * timestamp. Each field has a getter and a setter except chatId, which can only be set. No field
 * is checked or derived; values go in and come out unchanged.
 */
package androidapp.whisperr.com.models.json;

/**
 * One chat message under messages/<chatId>. A voice message has an audio URL, and its text holds
 * the duration label.
 */
public class Message {

    private String messageId;
    private String chatId;
    private String userId;
    private String text;
    private String audioUIrl;
    private long timestamp;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudioUIrl() {
        return audioUIrl;
    }

    public void setAudioUIrl(String audioUIrl) {
        this.audioUIrl = audioUIrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
