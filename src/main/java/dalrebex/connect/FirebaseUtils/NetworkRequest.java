/*
 * Serializes the body with Gson and posts it through AppController's shared Volley queue. On
 * success it parses the answer with the given type and passes both the object and the raw text to
 * the callback. On failure, the callback is never called.
 */
package dalrebex.connect.FirebaseUtils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import dalrebex.connect.AppController;

/**
 * Posts an object as JSON and hands the answer, read into T, to a callback. A failure is only logged.
 */
public class NetworkRequest<T>
{
    public interface Callback<T>
    {
        void onResponse(T data, String responseMessage);
    }

    public void sendPostNotification(Context context, final Type type, Object body, String url, final Callback<T> callback) {
        final Gson gson = new Gson();
        // Serialized once, with the platform default charset; getBody returns these same bytes
        // however often Volley asks.
        final byte[] json = gson.toJson(body).getBytes();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> callback.onResponse(gson.<T>fromJson(response, type), response),
                error -> Log.e("NetworkRequest", "post failed: " + error)) {
            @Override
            public byte[] getBody() {
                return json;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
