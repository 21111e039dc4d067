package dalrebex.connect.Services;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP call for the AsyncTasks: GET (1) of the url with its query string, or POST (2) of
 * the url's query string as a form body. Returns the body, or null when the call fails.
 */
public class ServiceHandler
{
    public final static int GET = 1;
    public final static int POST = 2;

    public String makeServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            // This splits at the first '?' only, so later ones stay in the query: "a?x=1?y" gives
            // "a" and "x=1?y".
            String[] parts = url.split("\\?", 2);
            // For a POST the query is left out of the address and sent as the body instead.
            connection = (HttpURLConnection) new URL(method == POST ? parts[0] : url).openConnection();
            connection.setRequestMethod(method == POST ? "POST" : "GET");
            // The limits are 15 s to connect and 15 s per read. A timeout lands in the catch and
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A POST url with no '?' sends no body at all.
            if (method == POST && parts.length > 1) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(parts[1].getBytes("UTF-8"));
            }
            // Any status other than 200, e.g. 201 or 404, returns null just like a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path, including the early null return and the exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
