/*
 * Holds a public online flag and last-online time, defaulting to false and 0.
 */
package dalrebex.connect.Models;

public class UserOnlineStatus
{
    public boolean isOnline;
    public long lastOnlineTime;
}
