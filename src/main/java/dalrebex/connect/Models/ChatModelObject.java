/*
 * Wraps one ChatMessage as a chat list row. setChatModel must run before the overrides, since they
 * all read through it.
 */
package dalrebex.connect.Models;

/**
 * A message row of the chat list.
 */
public class ChatModelObject extends ListObject
{
    private ChatMessage chatModel;

    public ChatMessage getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatMessage chatModel) {
        this.chatModel = chatModel;
    }

    @Override
    public int getType(int userId) {
        // The sender is text, so the number is turned into text first: user 101 with sender "101"
        // gives TYPE_GENERAL_RIGHT, and any other sender gives TYPE_GENERAL_LEFT.
        return String.valueOf(userId).equals(chatModel.getSender()) ? TYPE_GENERAL_RIGHT : TYPE_GENERAL_LEFT;
    }

    @Override
    public Long getTimestamp() {
        return chatModel.getTimestamp();
    }

    @Override
    public String getKey() {
        return chatModel.getKey();
    }
}
