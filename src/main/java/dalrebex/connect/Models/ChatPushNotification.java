/*
 * Holds the push payload as nested objects built inside out. A DataBean of eight strings goes into
 * a DataBeanX, which goes into the outer object together with the target and a NotificationBean.
 * There are no setters or getters, so each value is fixed by its constructor.
 */
package dalrebex.connect.Models;

/**
 * The push payload {to, notification, data: {data: {...}}} that tells the expert of a chat message.
 */
public class ChatPushNotification
{
    private String to;
    private NotificationBean notification;
    private DataBeanX data;

    public ChatPushNotification(String to, NotificationBean notification, DataBeanX data) {
        this.to = to;
        this.notification = notification;
        this.data = data;
    }

    public static class NotificationBean
    {
        private String title, body;

        public NotificationBean(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }

    public static class DataBeanX
    {
        private DataBean data;

        public DataBeanX(DataBean data) {
            this.data = data;
        }

        public static class DataBean
        {
            private String phoneNumber, jobid, friend, agentName, title, user, msg, agentNumber;

            /**
             * All eight parameters are strings, so the compiler cannot catch two of them swapped;
             * callers must pass them in exactly this order.
             */
            public DataBean(String phoneNumber, String jobid, String friend, String agentName, String title, String user, String msg, String agentNumber) {
                this.phoneNumber = phoneNumber;
                this.jobid = jobid;
                this.friend = friend;
                this.agentName = agentName;
                this.title = title;
                this.user = user;
                this.msg = msg;
                this.agentNumber = agentNumber;
            }
        }
    }
}
