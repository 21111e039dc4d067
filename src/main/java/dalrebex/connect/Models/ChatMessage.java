package dalrebex.connect.Models;

/**
 * One chat message as stored under Chat/<key>/<pushId>: message, sender, timestamp and isSeen.
 * The key is not stored; it is copied from the snapshot. isSeen is a public field so that the
 * database maps it under its own name.
 */
public class ChatMessage
{
    private String message, sender, key;
    /**
     * Long rather than long, so a message without a timestamp reads as null.
     */
    private Long timestamp;
    public boolean isSeen;

    /**
     * Firebase's getValue needs this public no-argument constructor to build a message from a
     * snapshot.
     */
    public ChatMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
