/*
 * A plain holder with no getters; when Gson serializes it, as NetworkRequest does with its body,
 * the field names become the JSON keys. The top-level object holds the recipient and two nested
 * parts. One is a display notification with a body and title. The other is a data part with the
 * chat's user, friend, title, agent, phone, message and job id.
 */
package dalrebex.connect.FirebaseUtils;

/**
 * The push payload {to, notification, data} sent for each chat message.
 */
public class FirebasePushNotification
{
    private String to;
    private NotificationBean notification;
    private DataBean data;

    public FirebasePushNotification(String to, NotificationBean notification, DataBean data) {
        this.to = to;
        this.notification = notification;
        this.data = data;
    }

    public static class NotificationBean
    {
        private String body, title;

        public NotificationBean(String body, String title) {
            this.body = body;
            this.title = title;
        }
    }

    public static class DataBean
    {
        private String user, friend, title, agentName, phoneNumber, msg, jobid;

        public DataBean(String user, String friend, String title, String agentName, String phoneNumber, String msg, String jobid) {
            this.user = user;
            this.friend = friend;
            this.title = title;
            this.agentName = agentName;
            this.phoneNumber = phoneNumber;
            this.msg = msg;
            this.jobid = jobid;
        }
    }
}
