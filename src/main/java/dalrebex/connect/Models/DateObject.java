package dalrebex.connect.Models;

/**
 * A date header row of the chat list; it has no timestamp or key of its own.
 */
public class DateObject extends ListObject
{
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getType(int userId) {
        return TYPE_DATE;
    }

    @Override
    public Long getTimestamp() {
        // A header carries no message, so it returns 0 and an empty key instead of null.
        return 0L;
    }

    @Override
    public String getKey() {
        return "";
    }
}
