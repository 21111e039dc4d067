/*
 * Builds the autocomplete request from the typed text and the session token, fetches it with a GET
 * through ServiceHandler, and returns the description of each prediction in order.
 */
package dalrebex.connect;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import dalrebex.connect.Services.ServiceHandler;

/**
 * Address suggestions for what the user has typed, from the places autocomplete service
 * (predictions[].description). Runs on the filter's worker thread.
 */
public class PlaceAPI
{
    public ArrayList<String> autocomplete(String input, Context context, String sessionToken) {
        ArrayList<String> resultList = new ArrayList<>();
        try {
            // Both values are URL-encoded, so a space becomes "+" and an "&" in the text cannot
            // start a new parameter.
            String url = Utils.baseURL + "place/autocomplete/json?input=" + URLEncoder.encode(input, "utf-8")
                    + "&sessiontoken=" + URLEncoder.encode(sessionToken, "utf-8");
            String jsonStr = new ServiceHandler().makeServiceCall(url, ServiceHandler.GET);
            if (jsonStr != null) {
                JSONArray predictions = new JSONObject(jsonStr).getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) {
                    resultList.add(predictions.getJSONObject(i).getString("description"));
                }
            }
        } catch (Exception e) {
            // Any failure, a null input or a prediction without a description included, ends the
            // loop here. The caller gets the rows read so far, possibly none, but not null.
            e.printStackTrace();
        }
        return resultList;
    }
}
