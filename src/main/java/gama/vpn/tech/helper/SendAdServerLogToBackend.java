/*
 * Posts ad-server connection results to the backend as a JSON body built from device,
 * network-location and server fields. Success and failure go to different routes, and only the
 * failure body adds an ApiRoute entry. Each request goes through a newly built Volley queue. A
 * JSON reply is logged and then reported to the listener as success, and any Volley error is
 * reported as failure. Volley delivers these callbacks on the main thread.
 */
package gama.vpn.tech.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports whether the ad server worked, with the keys and routes of the activities' server logs.
 * ServerId is the ad server's id.
 */
public class SendAdServerLogToBackend {

    public static void sendSuccessLogToServer(Context context, String androidId, String operatorName, String isp, String country, String city, String org, String adServerId, LogStateListener listener) {
        Map<String, String> params = getParams(androidId, operatorName, isp, country, city, org, adServerId);
        send(context, "https://backend.example/api/SuccessServerLog", params, listener);
    }

    public static void sendFailLogToServer(Context context, String androidId, String operatorName, String isp, String country, String city, String org, String adServerId, LogStateListener listener) {
        Map<String, String> params = getParams(androidId, operatorName, isp, country, city, org, adServerId);
        // ApiRoute is added after the shared fields, so the two bodies are otherwise the same.
        params.put("ApiRoute", "gama");
        send(context, "https://backend.example/api/FailedServer", params, listener);
    }

    public static void handleApiResponse(String response, Context context) {
        Logger.log("ad server log response: " + response);
    }

    /**
     * Both report kinds share these seven keys, with the ad server's id sent under ServerId and
     * the Android id under UserId.
     */
    private static Map<String, String> getParams(String androidId, String operatorName, String isp, String country, String city, String org, String adServerId) {
        Map<String, String> params = new HashMap<>();
        params.put("ServerId", adServerId);
        params.put("UserId", androidId);
        params.put("Operator", operatorName);
        params.put("isp", isp);
        params.put("country", country);
        params.put("city", city);
        params.put("org", org);
        return params;
    }

    private static void send(Context context, String url, Map<String, String> params, LogStateListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // String.valueOf gives the reply's JSON text, or the text null if the
                        // response object is null.
                        handleApiResponse(String.valueOf(response), context);
                        listener.onResponseLog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The listener is told of the failure only after the stack trace is printed, so it
                // hears of every Volley error, including timeouts and non-2xx replies.
                listener.onErrorResponseLog();
            }
        });
        Volley.newRequestQueue(context).add(request);
    }
}
