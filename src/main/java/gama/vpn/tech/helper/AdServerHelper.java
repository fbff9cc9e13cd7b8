/*
 * Fetches the general app answer for one ISP and operator pair with Volley, stores its ad server
 * part through ModelSaver, then hands the raw response text to the listener; a request error goes
 * straight to the listener and saves nothing.
 */
package gama.vpn.tech.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import gama.vpn.tech.GeneralAppApi.GetGeneralAppDetails;

public class AdServerHelper {
    /**
     * Asks the backend's general app route for a new ad server and saves it through ModelSaver
     * before the listener hears of it.
     */
    public static void getAdServerJsonFromBackend(Context context, String mainIsp, String operatorName, AdServerResponseListener listener) {
        // Both values go into the path as given, e.g. isp A and operator B end the URL with
        // /app/A/B.
        String url = "https://backend.example/api/getgeneralapp/app/" + mainIsp + "/" + operatorName;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GetGeneralAppDetails details = new Gson().fromJson(response, GetGeneralAppDetails.class);
                // Saving runs before listener.onResponse, so the listener can already read the new
                // ad server; only this part of the parsed answer is kept.
                ModelSaver.saveAdServer(context, details.getData().getServerAdDTO());
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        Volley.newRequestQueue(context).add(request);
    }
}
