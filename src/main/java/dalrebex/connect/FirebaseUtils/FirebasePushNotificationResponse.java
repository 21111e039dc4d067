package dalrebex.connect.FirebaseUtils;

/**
 * The push service's answer; nothing in the app reads its fields.
 */
public class FirebasePushNotificationResponse
{
    /**
     * Gson fills these by name from the answer's JSON keys.
     */
    public long multicast_id;
    public int success, failure;
}
