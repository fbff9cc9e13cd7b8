/*
 * Screen for the connected state. It styles the status banner and page background as on, wires the
 * exit and share buttons, and then looks up the device's public IP and location. onCreate must run
 * initUi before executeConnectedActivityActions, because the latter reads isIranianUser and the
 * views that initUi binds. The lookup is a single Volley GET. A successful reply fills the IP and
 * location text only while VpnConditionManager still reports a connection; a failure writes an
 * unreachable message instead.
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

public class ConnectedActivity extends ParentActivity {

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
     * Read once in initUi. It decides whether the ad card and the direct-share button are shown.
     */
    private boolean isIranianUser;

    private TextView txt_sendSpeed,txt_recieveSpeed;//speed send and receive

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_gama);

        initUi();

        executeConnectedActivityActions();

    }

    private void initUi() {

        // Every view comes from activity_connected_gama. If an id is missing from that layout,
        // findViewById returns null and the setters below throw.
        txt_status_connected_top = findViewById(R.id.txt_connected_top);
        txt_location = findViewById(R.id.txt_location);
        txt_ip = findViewById(R.id.txt_ip);
        lnl_playShare = findViewById(R.id.lnl_playShare);
        lnl_directShare = findViewById(R.id.lnl_directShare);
        img_exit = findViewById(R.id.img_exit);
        lnl_secondPage = findViewById(R.id.lnl_secondPage);

        txt_status_connected_top.setText(R.string.txt_status_on);
        txt_status_connected_top.setTextColor(getResources().getColor(R.color.rightNav));
        txt_status_connected_top.setBackgroundResource(R.drawable.connected_bg_top);
        lnl_secondPage.setBackgroundResource(R.drawable.bg_connected_gama);
        // Must be set before executeConnectedActivityActions branches on it.
        isIranianUser = ApplicationHelper.getIsIranian(this);
        Log.e("log","isIranianUser: " + isIranianUser);
        crdContainer = findViewById(R.id.crdContainer);

        // Listeners are attached only after all lookups, since they use img_exit, lnl_directShare
        // and lnl_playShare.
        setupOnClickListeners();

    }

    private void setupOnClickListeners() {
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever is below it.
                finish();
            }
        });

        lnl_directShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app.
                // The body comes from ApplicationHelper.getShareUiString, and the subject is a
                // fixed string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareUiString = ApplicationHelper.getShareUiString(ConnectedActivity.this);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "\u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u0641\u06cc\u0644\u062a\u0631\u0634\u06a9\u0646 \u067e\u0631\u0642\u062f\u0631\u062a \u06af\u0627\u0645\u0627 \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUiString);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        lnl_playShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button shares through the common Utils helper rather than building its own
                // intent like the one above.
                Utils.shareApp(ConnectedActivity.this);
            }
        });
    }



    private void executeConnectedActivityActions() {

        // Both dialog helpers decide for themselves whether to appear, and are asked every time
        // this screen is created.
        UpdateDialogHelper.showUpdateDialogIfAllowed(this);

        RateDialogHelper.showRateDialogIfAllowed(this);

        // Flagged users get the native ad card and the direct-share button. For others, the share
        // button is removed from the layout (GONE), but the card is only INVISIBLE, so it still
        // takes up its space.
        if (isIranianUser) {
            crdContainer.setVisibility(View.VISIBLE);
            NativeAdHelper.bindNativeAd(this);
            lnl_directShare.setVisibility(View.VISIBLE);
        } else {
            lnl_directShare.setVisibility(View.GONE);
            crdContainer.setVisibility(View.INVISIBLE);
        }

        // Runs last, so the text views it writes are already bound.
        networkDetailsAnalize();
    }

    private void networkDetailsAnalize() {

        // Volley delivers both callbacks on the main thread, so the listeners can set the text
        // views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, "http://ip-api.com/json/", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply that arrives after the connection has dropped is ignored,
                            // and the views keep their layout text.
                            if (VpnConditionManager.isConnected()) {

                                String ip = response.getString("query");

                                Log.e("log", "ip: " + ip);

                                String regionName = response.getString("regionName");
                                String city = response.getString("city");
                                // Joined with no space, so regionName "A" and city "B" display as
                                // "A,B".
                                String location = regionName + "," + city;

                                Log.e("log", "location: " + location);

                                // isp is only logged. Still, a missing isp key throws
                                // JSONException before the two setText calls, so neither field is
                                // updated.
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
                        // Any network error or timeout replaces both fields with an unreachable
                        // message, whatever the connection state.
                        txt_ip.setText("ip: Unreachable");
                        txt_location.setText("Location: Unreachable");
                    }
                });

        // A 10 000 ms timeout with zero retries, so one slow reply goes straight to
        // onErrorResponse after 10 seconds. With no retries, the backoff multiplier never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created for each lookup, and this single request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

}
