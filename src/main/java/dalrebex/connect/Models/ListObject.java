package dalrebex.connect.Models;

/**
 * A row of the chat list: a date header or a message.
 */
public abstract class ListObject
{
    /**
     * These values are the list's view types, so a new kind of row needs a number of its own.
     */
    public static final int TYPE_DATE = 0;
    public static final int TYPE_GENERAL_RIGHT = 1;
    public static final int TYPE_GENERAL_LEFT = 2;

    /** 0 = date header, 1 = a message of userId, 2 = a message of the other side. */
    public abstract int getType(int userId);

    public abstract Long getTimestamp();

    public abstract String getKey();
}
