package dalrebex.connect;

/**
 * Addresses the app talks to. baseURL is a setting (the system property connect.baseURL) and ends
 * with "/"; by default it points at the web service on this machine.
 */
public class Utils
{
    public static String baseURL = System.getProperty("connect.baseURL", "http://127.0.0.1:8080/");
    /**
     * This is built once from baseURL when the class loads. Changing baseURL later leaves this
     * address as it was.
     */
    public static String imageBaseURL = baseURL + "images/";
    public static String company_contact_number = "tel:+920000000000";
}
