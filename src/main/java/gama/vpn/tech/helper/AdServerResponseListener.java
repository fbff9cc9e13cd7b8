/*
 * Callbacks for AdServerHelper: the raw response text, or Volley's error.
 */
package gama.vpn.tech.helper;

import com.android.volley.VolleyError;

public interface AdServerResponseListener {
    void onResponse(String response);
    void onErrorResponse(VolleyError error);
}
