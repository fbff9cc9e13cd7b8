/*
 * Screen for the disconnected state, built on the same activity_connected_gama layout as the
 * connected screen. It restyles the banner and background as disconnected, wires the exit and
 * share buttons, shows or hides the ad card, and then sends one IP lookup. initializeUiComponents
 * must run before executeConnectedActivityActions, because the latter reads isIranianUser and the
 * bound views. The lookup's success handler writes IP and location unless VpnConditionManager
 * reports a connection when the reply arrives; a failed request shows an unreachable message.
 */
package gama.vpn.tech.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixlatia.org.R;
import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import gama.vpn.tech.NewHelper.NativeAdHelper;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.RateDialogHelper;
import gama.vpn.tech.helper.UpdateDialogHelper;
import gama.vpn.tech.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectedActivity extends ParentActivity {

    private CardView crdContainer;

    ImageView img_exit;

    private TextView txt_status_connected_top;

    private TextView txt_location; //country
    private TextView txt_ip;//ip

    public AlertDialog dialog;

    public boolean isUserPresent;

    private ImageView lnl_playShare;
    private ImageView lnl_directShare;
    private LinearLayout lnl_secondPage;
    /**
     * Set once in initializeUiComponents. It controls the ad card, the native ad and the
     * direct-share button.
     */
    private boolean isIranianUser;

    private TextView txt_sendSpeed,txt_recieveSpeed;//speed send and receive

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_gama);

        initializeUiComponents();

        executeConnectedActivityActions();

    }

    private void initializeUiComponents() {

        // Lookups use the shared layout's ids. A missing id leaves a null field, and the setters
        // below would throw.
        txt_status_connected_top = findViewById(R.id.txt_connected_top);
        txt_location = findViewById(R.id.txt_location);
        txt_ip = findViewById(R.id.txt_ip);
        lnl_playShare = findViewById(R.id.lnl_playShare);
        lnl_directShare = findViewById(R.id.lnl_directShare);
        img_exit = findViewById(R.id.img_exit);
        lnl_secondPage = findViewById(R.id.lnl_secondPage);

        // Same banner view as the connected screen, switched to the disconnected text, white text
        // colour and disconnected backgrounds.
        txt_status_connected_top.setText(R.string.txt_disconnected_2);
        txt_status_connected_top.setTextColor(getResources().getColor(R.color.colorWhite));
        txt_status_connected_top.setBackgroundResource(R.drawable.disconnected_bg_top);
        lnl_secondPage.setBackgroundResource(R.drawable.bg_disconnected_gama);
        // Must be set before executeConnectedActivityActions branches on it.
        isIranianUser = ApplicationHelper.getIsIranian(this);
        Log.e("log","isIranianUser: " + isIranianUser);
        crdContainer = findViewById(R.id.crdContainer);


        // Called after every lookup, because the listeners reference img_exit, lnl_directShare and
        // lnl_playShare.
        setupOnClickListeners();

    }



    private void setupOnClickListeners() {
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only this activity.
                finish();
            }
        });

        lnl_directShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text/plain ACTION_SEND shown through a chooser. The text comes from
                // ApplicationHelper.getShareUiString, and the subject is a fixed string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareUiString = ApplicationHelper.getShareUiString(DisconnectedActivity.this);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "\u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u0641\u06cc\u0644\u062a\u0631\u0634\u06a9\u0646 \u067e\u0631\u0642\u062f\u0631\u062a \u06af\u0627\u0645\u0627 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUiString);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        lnl_playShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to Utils.shareApp instead of building an intent here.
                Utils.shareApp(DisconnectedActivity.this);
            }
        });
    }



    private void executeConnectedActivityActions() {

        // The update and rate helpers each decide whether to show their dialog, and are asked on
        // every creation of this screen.
        UpdateDialogHelper.showUpdateDialogIfAllowed(this);

        RateDialogHelper.showRateDialogIfAllowed(this);

        // Flagged users see the ad card, a bound native ad and the direct-share button. For
        // everyone else, both the card and the button are GONE, so neither takes up layout space.
        if (isIranianUser) {
            crdContainer.setVisibility(View.VISIBLE);
            NativeAdHelper.bindNativeAd(this);
            lnl_directShare.setVisibility(View.VISIBLE);
        } else {
            lnl_directShare.setVisibility(View.GONE);
            crdContainer.setVisibility(View.GONE);
        }

        // Runs last, after the views it updates have been bound.
        fetchNetworkDetails();
    }

    private void fetchNetworkDetails() {

        // Volley calls both listeners on the main thread, so setting text directly is allowed.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, "http://ip-api.com/json/", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When the state is connected again at reply time, the reply is discarded
                            // and the IP and location views keep their layout text.
                            if (!VpnConditionManager.isConnected()) {

                                String ip = response.getString("query");

                                Log.e("log", "ip: " + ip);

                                String regionName = response.getString("regionName");
                                String city = response.getString("city");
                                // Region and city joined by a bare comma, for example "A" and "B"
                                // become "A,B".
                                String location = regionName + "," + city;

                                Log.e("log", "location: " + location);

                                // isp is logged only. A missing isp key still throws JSONException
                                // before either setText, so neither view changes.
                                String isp = response.getString("isp");
                                Log.e("log", "isp: " + isp);


                                txt_ip.setText(ip);
                                txt_location.setText(location);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("log", "onErrorResponse ");
                        error.printStackTrace();
                        // Errors and timeouts always overwrite both views, without checking
                        // connection state.
                        txt_ip.setText("ip: Unreachable");
                        txt_location.setText("Location: Unreachable");
                    }
                });

        // Waits 10 000 ms with no retries, so a reply slower than 10 seconds ends in
        // onErrorResponse. The backoff multiplier has no effect with zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each lookup creates its own request queue and adds this single request to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

}
