/*
 * Runs the main VPN screen. On creation it looks up the device's network location, shows the saved
 * server and subscribes to VPN state changes. A tap on the connect button passes a chain of gates
 * before the VPN starts: cancel an in-progress check, VPN permission, internet, forced update, a
 * one-time before-connect interstitial, disconnect confirmation, and a saved server config. Once
 * connected, an optional check fetches a configured URL within a retry budget. Success shows
 * connected and runs an after-connect ad; running out of retries stops the VPN, reports the server
 * as failed and connects to the replacement the backend returns by re-entering the button handler.
 * The flags isCheckingConnection, isTryingToGetNextServer and isBCAdShowed are shared across these
 * asynchronous callbacks and decide which branch each re-entry takes.
 */
package gama.vpn.tech.Activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.ixlatia.org.R;
import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.GeneralAppApi.GetGeneralAppDetails;
import gama.vpn.tech.GeneralAppApi.GetServerDTO;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialListener;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderAC;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderAD;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderBC;
import gama.vpn.tech.NewAdmobLoader.OnAdClosedBcListener;
import gama.vpn.tech.NewHelper.ConditionListenerNew;
import gama.vpn.tech.NewHelper.ConfirmDisconnectListener;
import gama.vpn.tech.NewHelper.DialogHelper;
import gama.vpn.tech.NewHelper.FlagHelper;
import gama.vpn.tech.NewHelper.IntentHelper;
import gama.vpn.tech.NewHelper.InternetChecker;
import gama.vpn.tech.NewHelper.NetworkErrorListener;
import gama.vpn.tech.NewHelper.PermissionHelper;
import gama.vpn.tech.NewHelper.ServerNotFoundFailLogListener;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.AnimatorHelper;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.ConnectToServerChecker;
import gama.vpn.tech.helper.DeviceHelper;
import gama.vpn.tech.helper.Logger;
import gama.vpn.tech.helper.ModelSaver;
import gama.vpn.tech.helper.RateDialogHelper;
import gama.vpn.tech.helper.SendLogToBackend;
import gama.vpn.tech.helper.UpdateDialogHelper;
import gama.vpn.tech.helper.VibratorHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanActivity extends ParentActivity {

    private ImageView btn_connection ;
    private TextView txtState;
    private Animator alphaAnimator ;
    private ImageView shareButtonMain;
    private ImageView privacyButton;
    private TextView txtServer;
    private ImageView imgFlag;
    /**
     * Holds "regionName,city" from the location lookup, for example "North Holland,Amsterdam";
     * stays null until a lookup succeeds.
     */
    private String country;
    private String isp;
    private String city;
    private String org;
    /**
     * Copies of isp and country with spaces turned into underscores, or "unknown" after a failed
     * lookup.
     */
    private String mainIsp;
    private String mainCountry;

    private String countryCode;

    public ImageView img_loader;
    /**
     * Remaining verification attempts, loaded from the app settings in readyForVerification and
     * decremented by each failed check request.
     */
    public int retryNumber;
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires; an OK result means the VPN permission was granted.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionGotten(result.getResultCode() == Activity.RESULT_OK)
    );
    /**
     * True from readyForVerification until verification succeeds, fails or is cancelled by a tap;
     * the Volley callbacks test it so that late responses after a cancel are dropped.
     */
    private boolean isCheckingConnection = false;
    /**
     * Set once verification has failed and a replacement server is being fetched; while set, a
     * disconnect event shows the "getting new server" state instead of the disconnected state.
     */
    boolean isTryingToGetNextServer = false;
    /**
     * Nothing in this class sets it back to false, so the before-connect ad gate runs at most once
     * per activity instance.
     */
    private boolean isBCAdShowed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_main);
        // initUi must run before initializeUiState, because the state methods write to the views
        // it looks up; the listeners are attached last so their callbacks find the views ready.
        initializeApp();
        initUi();
        initializeUiState();
        setupVpnListeners();
    }
    private void initializeApp() {
        // Asynchronous: the location fields are filled in later, so code that reads them may run
        // before they are set.
        fetchNetworkDetail();
        ApplicationHelper.increaseRunCount ( this ) ;
        // The rate and update prompts appear only while the user is present.
        if ( MainApplication.isUserPresent ) {
            RateDialogHelper.showRateDialogIfAllowed ( this ) ;
            UpdateDialogHelper.showUpdateDialogIfAllowed ( this ) ;
        }
    }
    private void setupVpnListeners() {
        // Clears the listener on the older manager, so only the new manager's callbacks drive this
        // screen.
        VpnConditionManager.setOnStatesChangeListener ( null ) ;
        VpnConditionManagerNew.setOnStatesChangeListener ( new ConditionListenerNew () {
            @Override
            public void onDisconnected () {
                // Stopping the VPN to switch servers also fires a disconnect event; during that
                // phase the label reads "getting new server" and the disconnected UI is not shown.
                if ( isTryingToGetNextServer ) {
                    onGetNewServer () ;
                    return;
                }
                CleanActivity.this.onDisconnected () ;
            }

            @Override
            public void onConnecting () {
                CleanActivity.this.onConnecting();
            }

            @Override
            public void onConnected () {
                // A connection starts verification only while the user is present; otherwise this
                // callback does nothing.
                if ( MainApplication.isUserPresent ) {
                    readyForVerification () ;
                }
            }
        } ) ;
    }
    public void fetchNetworkDetail() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "http://ip-api.com/json/", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponseNetworkDetails(response) ;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleErrorNetworkDetails(error) ;
            }
        });
        // 10-second timeout and zero retries, so one slow or failed lookup goes straight to the
        // error handler.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Creates a new request queue on each call rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }
    private void handleResponseNetworkDetails(JSONObject response) {
        try {
            country = response.getString("regionName") + "," + response.getString("city");
            isp = response.getString("isp");
            city = response.getString("city");
            // org is filled from the same "isp" key as isp.
            org = response.getString("isp");
            countryCode = response.getString("countryCode");

            mainIsp = isp.replace(" ", "_");
            mainCountry = country.replace(" ", "_");
            boolean isIranian = ApplicationHelper.getIsIranian(this);
            // The check is a substring match on the lowercased code, so "IR" becomes "ir" and
            // matches. The flag is only ever set to true here, never cleared.
            if (countryCode.toLowerCase(Locale.ROOT).contains("ir") && !isIranian) {
                ApplicationHelper.setIsIranian(this, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void handleErrorNetworkDetails(VolleyError error) {
        error.printStackTrace();
        // Only the underscored fields are reset; country, isp, city and org keep whatever they
        // held before, which is null if no lookup has succeeded.
        mainCountry = "unknown";
        mainIsp = "unknown";
    }
    private void onPermissionGotten ( boolean isGranted ) {
        if ( isGranted ) {
            // Once permission is granted, the whole click handler runs again from the top, so the
            // remaining gates are still applied.
            handlePermissionGranted () ;
        }else {
            // A denied request launches the permission request again.
            requestPermission () ;
        }
    }
    private void handlePermissionGranted () {
        onVpnButtonClicked () ;
    }
    private void requestPermission() {
        PermissionHelper.getPermission (this , activityResultLauncher ) ;
    }
    private void initUi() {
        // The saved server's location feeds both the label and the flag image.
        GetServerDTO getServerDto = ModelSaver.getServer(this);
        String location = getServerDto.getLocation();
        String id = getServerDto.getId();
        initializeViews() ;
        setServerText(location, id);
        setClickListeners();
        int flag = FlagHelper.getFlag(location);
        imgFlag.setImageResource(flag);
    }
    private void initializeViews() {
        alphaAnimator = AnimatorInflater.loadAnimator ( this, R.animator.alpha ) ;
        alphaAnimator.setTarget ( btn_connection ) ;
        txtState = findViewById(R.id.txtState);
        txtServer = findViewById(R.id.txtServer);
        btn_connection = findViewById(R.id.btn_connection);
        shareButtonMain = findViewById(R.id.img_share);
        privacyButton = findViewById(R.id.privacyButton);
        imgFlag = findViewById(R.id.imgFlag);
        img_loader = findViewById ( R.id.img_loader ) ;
    }
    /**
     * Produces text such as "Germany #12" from the location and id.
     */
    private void setServerText(String location, String id) {
        TextView txtServer = findViewById(R.id.txtServer);
        txtServer.setText(location + " #" + id);
    }
    private void setClickListeners() {
        RelativeLayout rltVpnButton = findViewById(R.id.rltVpnButton);
        txtState = findViewById(R.id.txtState);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is shared by the button container and the state label, so tapping
                // either one runs the same handler.
                if (v.getId() == R.id.rltVpnButton || v.getId() == R.id.txtState) {
                    onVpnButtonClicked();
                }
            }
        };
        shareButtonMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared body text comes from the helper; the subject line is fixed in code.
                String uiString = ApplicationHelper.getShareUiString(CleanActivity.this);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "با استفاده از لینک زیر فیلترشکن پرقدرت گاما را نصب کنید");
                shareIntent.putExtra(Intent.EXTRA_TEXT, uiString);

                // Launch the share dialog
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start an intent to open the URL in a browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy/privacy"));
                startActivity(browserIntent);
            }
        });
        rltVpnButton.setOnClickListener(onClickListener);
        txtState.setOnClickListener(onClickListener);
    }
    private void initializeUiState() {
        // A tunnel flagged as the ad-server connection is not shown as connected, so the screen
        // starts in the disconnected state in that case.
        if ( VpnConditionManagerNew.isConnected ()  && !ConnectToServerChecker.isConnectedToAdServer ) {
            onConnected () ;
        } else {
            onDisconnected () ;
        }
    }
    private void onDisconnected () {
        img_loader.setVisibility ( View.INVISIBLE ) ;
        AnimatorHelper.pauseView ( img_loader ) ;
        Log.e("log" , "onDisconnected MainActivity") ;
        // Clearing this flag re-opens the before-connect ad branch of the click handler, subject
        // to isBCAdShowed.
        ConnectToServerChecker.isConnectedToNormalServer = false ;
        txtState.setText ( getString ( R.string.state_disconnected ) ) ;
        txtState.setTextColor ( getResources().getColor ( R.color.colorRed ) ) ;
        btn_connection.setImageResource ( R.drawable.btn_disconnect ) ;
    }
    private void onConnecting () {
        AnimatorHelper.rotateViewDotConnecting ( this , img_loader , 1000 , true ) ;
        img_loader.setVisibility ( View.VISIBLE ) ;
        txtState.setText ( getString ( R.string.state_connecting ) ) ;
        txtState.setTextColor ( getResources().getColor ( R.color.colorOrange ) ) ;
        btn_connection.setImageResource ( R.drawable.btn_connecting ) ;
    }
    private void onGetNewServer () {
        txtState.setText ( getString ( R.string.state_get_new_server ) ) ;
    }
    private void onConnected () {
        img_loader.setVisibility ( View.INVISIBLE ) ;
        AnimatorHelper.pauseView ( img_loader ) ;
        // With this flag set, the click handler skips the before-connect ad branch.
        ConnectToServerChecker.isConnectedToNormalServer = true ;
        btn_connection.setAlpha ( 1f ) ;
        txtState.setText ( "" ) ;
        txtState.setTextColor ( getResources().getColor ( R.color.colorGreen ) ) ;
        txtState.setText ( getString ( R.string.state_connected ) ) ;
        btn_connection.setImageResource ( R.drawable.btn_connected ) ;
        txtState.setTextColor ( getResources().getColor ( R.color.colorGreen ) ) ;
    }
    private void onVpnButtonClicked () {
        // A tap while both flags are set cancels everything: it stops the VPN and shows the
        // disconnected state directly.
        if ( isCheckingConnection && isTryingToGetNextServer ) {
            isCheckingConnection = false ;
            isTryingToGetNextServer = false ;
            VpnConditionManagerNew.StopVpn ( this ) ;
            onDisconnected () ;
            return ;
        }
        // A tap during verification stops the VPN. Since isTryingToGetNextServer is false here,
        // the resulting disconnect event goes to onDisconnected through the listener.
        if ( isCheckingConnection ) {
            isCheckingConnection = false ;
            VpnConditionManagerNew.StopVpn ( this ) ;
            return ;
        } else if ( isTryingToGetNextServer ) {
            isTryingToGetNextServer = false ;
            onDisconnected () ;
            return ;
        }
        if ( !PermissionHelper.isPermissionAllowed(this) ) {
            PermissionHelper.getPermission (this , activityResultLauncher ) ;
            return ;
        }
        // Retry in the network error dialog re-runs the whole handler, including the permission
        // check.
        if (!InternetChecker.isInternetConnected(this)) {
            DialogHelper.showNetworkErrorDialog ( this , new NetworkErrorListener () {
                @Override
                public void onRetry () {
                    onVpnButtonClicked () ;
                }
            } ) ;
            return ;
        }
        // A forced update blocks connecting and disconnecting alike, since this gate comes before
        // the connected check.
        if (UpdateDialogHelper.isNewUpdateAvailableAndForce(this)) {
            UpdateDialogHelper.showUpdateDialog ( this ) ;
            return ;
        }
        // The before-connect ad is offered only once per activity instance and only when no normal
        // server connection is active.
        if (!isBCAdShowed && !ConnectToServerChecker.isConnectedToNormalServer) {
            if (NewAdmobInterstitialLoaderBC.isAdLoaded) {
                // After the ad closes, the flag is set and any ad-server tunnel is stopped. The
                // handler re-enters after 500 ms, when isBCAdShowed makes it skip this branch.
                NewAdmobInterstitialLoaderBC.showAd(this, new OnAdClosedBcListener()  {
                    @Override
                    public void onAdBcClosed() {
                        isBCAdShowed = true;
                        if (ConnectToServerChecker.isConnectedToAdServer) {
                            ConnectToServerChecker.isConnectedToAdServer = false;
                            VpnConditionManagerNew.StopVpn(CleanActivity.this) ;
                        }
                        MainApplication.runWithDelay(new Runnable() {
                            @Override
                            public void run() {
                                onVpnButtonClicked();
                            }
                        }, 500L);
                    }
                });
                return;
            }
            // With no ad loaded, the ad is marked as shown so later taps skip it. If an ad-server
            // tunnel is up, it is stopped and the handler re-enters after 500 ms; otherwise
            // execution falls through and connects in this same call.
            isBCAdShowed = true;
            if (ConnectToServerChecker.isConnectedToAdServer) {
                ConnectToServerChecker.isConnectedToAdServer = false;
                VpnConditionManagerNew.StopVpn(CleanActivity.this) ;
                MainApplication.runWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        onVpnButtonClicked();
                    }
                }, 500L);
                return;
            }
        }
        // An active connection turns the tap into a disconnect request, and a Yes in the dialog
        // starts the after-disconnect ad flow.
        if ( VpnConditionManagerNew.isConnected () ) {
            DialogHelper.showConfirmDisconnectDialog ( this , new ConfirmDisconnectListener () {
                @Override
                public void onYesClicked () {
                    onDisconnectConfirmed () ;
                }
            } ) ;
            return ;
        }
        GetServerDTO server = ModelSaver.getServer(this);
        Logger.log("server detail is : " + server);
        // A missing server and an empty config both lead to the same not-found dialog, and the VPN
        // is not started.
        if ( server == null ) {
            DialogHelper.showServerNotFoundDialog ( this ) ;
            return ;
        }
        String config = server.getConfig();
        if ( config == null || config.isEmpty () ) {
            DialogHelper.showServerNotFoundDialog ( this ) ;
            return ;
        }
        VpnConditionManagerNew.StartVpn ( this , config , null ) ;
        VpnConditionManagerNew.emulateConnecting () ;
    }

    public void disconnect (  ) {
        // The connected state is read before StopVpn runs, so shouldStartDisconnectActivity sees
        // the state from before the stop.
        boolean isConnected = VpnConditionManagerNew.isConnected();
        if ( isTryingToGetNextServer ) {
            handleNextServerDisconnection () ;
        } else {
            handleNormalDisconnection (  isConnected ) ;
        }
    }
    /**
     * A server switch stops the VPN without vibrating or opening the disconnect screen, and the
     * label shows the server search.
     */
    private void handleNextServerDisconnection () {
        VpnConditionManagerNew.StopVpn ( this ) ;
        ConnectToServerChecker.isConnectedToNormalServer = false ;
        onGetNewServer () ;
    }
    /**
     * Stops the VPN and vibrates. The disconnect screen opens only if the user is present, the VPN
     * had been connected and no verification is running.
     */
    private void handleNormalDisconnection ( boolean isConnected ) {
        VpnConditionManagerNew.StopVpn ( this ) ;
        ConnectToServerChecker.isConnectedToNormalServer = false ;
        VibratorHelper.disconnectVibrate( this );
        if (shouldStartDisconnectActivity(isConnected)) {
            IntentHelper.startDisconnectActivity ( this ) ;
            return ;
        }
    }
    private boolean shouldStartDisconnectActivity ( boolean isConnected ) {
        return MainApplication.isUserPresent && isConnected && !isCheckingConnection ;
    }
    private void onDisconnectConfirmed () {
        // The disconnect itself happens inside the ad flow, in each of its outcome callbacks.
        DcAdmobLoader () ;
    }
    /**
     * After-connect ad flow. A loading dialog is shown while the ad loads. Each outcome (failure,
     * close, timeout, failure to show) leads to the connect screen while the user is present;
     * otherwise it goes to onUserLeftWhileLoadingAcAd, which disconnects and finishes. A
     * successful load shows the ad, and its close arrives later through onAdClosed.
     */
    private void acAdmobLoader() {
        Dialog acDialog = DialogHelper.getAcDialog(this);
        // When the loader does not allow an ad, control goes straight to the connect screen or the
        // user-left path.
        if (NewAdmobInterstitialLoaderAC.canRunAdmobProcessAC(this)) {
            String interAC = ModelSaver.getAppSetting(this).getInterAC();
            NewAdmobInterstitialLoaderAC.loadAd(this, interAC, new NewAdmobInterstitialListener() {
                @Override
                public void onLoadingStart() {
                    if (MainApplication.isUserPresent) {
                        acDialog.show();
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }

                @Override
                public void onLoaded() {
                    acDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        NewAdmobInterstitialLoaderAC.showAd(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }

                @Override
                public void onFailedToLoad(LoadAdError loadAdError) {
                    acDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        IntentHelper.startConnectActivity(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }

                @Override
                public void onAdClosed() {
                    acDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        IntentHelper.startConnectActivity(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }

                @Override
                public void onTimeOut() {
                    acDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        IntentHelper.startConnectActivity(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent() {
                    if (MainApplication.isUserPresent) {
                        IntentHelper.startConnectActivity(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAcAd();
                    }
                }
            });
        } else {
            if (MainApplication.isUserPresent) {
                IntentHelper.startConnectActivity(this);
            } else {
                onUserLeftWhileLoadingAcAd();
            }
        }
    }
    /**
     * After-disconnect ad flow, shaped like acAdmobLoader. Each outcome calls disconnect while the
     * user is present. If the user has left, the activity only finishes and the VPN stays as it
     * is, unlike the after-connect path.
     */
    private void DcAdmobLoader() {
        Dialog adDialog = DialogHelper.getAdDialog(this);
        // The ad unit id comes from the saved app settings.
        String interAD = ModelSaver.getAppSetting(this).getInterAD();

        if (NewAdmobInterstitialLoaderAD.canRunAdmobProcessAD(this)) {
            NewAdmobInterstitialLoaderAD.loadAd(this, interAD, new NewAdmobInterstitialListener() {
                @Override
                public void onLoadingStart() {
                    if (MainApplication.isUserPresent) {
                        adDialog.show();
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }

                @Override
                public void onLoaded() {
                    adDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        NewAdmobInterstitialLoaderAD.showAd(CleanActivity.this);
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }

                @Override
                public void onFailedToLoad(LoadAdError loadAdError) {
                    adDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        disconnect();
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }

                @Override
                public void onAdClosed() {
                    adDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        disconnect();
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }

                @Override
                public void onTimeOut() {
                    adDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        disconnect();
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent() {
                    adDialog.dismiss();
                    if (MainApplication.isUserPresent) {
                        disconnect();
                    } else {
                        onUserLeftWhileLoadingAdAd();
                    }
                }
            });
        } else {
            if (MainApplication.isUserPresent) {
                disconnect();
            } else {
                onUserLeftWhileLoadingAdAd();
            }
        }
    }
    /**
     * When IP checking is disabled in the settings, the connection counts as verified at once.
     * Otherwise the retry budget is loaded, the checking flag is set and the first check runs
     * after a 1-second delay.
     */
    private void readyForVerification () {
        GetAppSetting appSetting = ModelSaver.getAppSetting(this);
        if ( !appSetting.isCheckIp() ) {
            onConnectionVerified () ;
            return ;
        }
        retryNumber= appSetting.getRetryNumber () ;
        isCheckingConnection = true ;
        MainApplication.runWithDelay(new Runnable() {
            @Override
            public void run() {
                verifyServerConnection();
            }
        } , 1000 ) ;
    }
    private void onConnectionVerified () {
        // The success log is sent only when checking is enabled, so a connection verified without
        // a check sends nothing.
        GetAppSetting appSetting = ModelSaver.getAppSetting(CleanActivity.this);
        VibratorHelper.connectedVibrate( this );
        // Clearing isCheckingConnection here makes any later check callbacks return early.
        ConnectToServerChecker.isConnectedToNormalServer = true ;
        isCheckingConnection = false ;
        onConnected () ;
        acAdmobLoader () ;
        if ( appSetting != null && appSetting.isCheckIp() ) {
            sendSuccessLogToServer () ;
        }
    }
    private void onConnectionNotVerified () {
        // Drop the current server, then report it and ask the backend for another one
        isTryingToGetNextServer = true ;
        VpnConditionManagerNew.StopVpn ( this ) ;
        MainApplication.runWithDelay(new Runnable() {
            @Override
            public void run() {
                // A tap during the 1-second delay clears isCheckingConnection, and then no failure
                // report is sent.
                if ( isCheckingConnection ) {
                    isCheckingConnection = false ;
                    sendFailLogToServerAndGetNewServer () ;
                }
            }
        } , 1000 ) ;
    }
    /**
     * Each call sends one GET with Volley's own retries turned off, and the budget is counted by
     * hand. With retryNumber 3: a failure leaves 2 and retries, another leaves 1 and retries, a
     * third leaves 0 and gives up, so 3 requests in all. A budget of 0 or 1 allows only one
     * request.
     */
    public void verifyServerConnection() {
        if (!isCheckingConnection) {
            return ;
        }
        GetAppSetting appSetting = ModelSaver.getAppSetting(this);
        String checkIpUrl = appSetting.getUrl();
        Logger.log("url is : " + checkIpUrl);
        // The timeout is taken from the settings in milliseconds, the unit DefaultRetryPolicy
        // uses.
        int checkIpTimeout = appSetting.getResponseTimeout();
        StringRequest stringRequest = new StringRequest (
                Request.Method.GET,
                checkIpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is never inspected; any successful response counts as
                        // verified.
                        if (!isCheckingConnection) {
                            return;
                        }
                        onConnectionVerified();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors that arrive after a cancel or a success are ignored, so they use
                        // up no budget and trigger no server switch.
                        if (!isCheckingConnection) {
                            return;
                        }
                        retryNumber--;
                        if (retryNumber > 0) {
                            verifyServerConnection();
                        } else
                            onConnectionNotVerified () ;
                    }
                }
        );
        stringRequest.setRetryPolicy ( new DefaultRetryPolicy ( checkIpTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) ) ;
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }
    /**
     * Reports a verified server with the server id, the device's Android id and the carrier name.
     * The location fields are sent as empty strings, and the response is ignored.
     */
    public void sendSuccessLogToServer () {
        String id = DeviceHelper.getAndroidId(this);
        String operatorName = DeviceHelper.getOperatorName(this);

        Map<String, String> params = new HashMap<>();
        params.put("ServerId", ApplicationHelper.getServerId(this));
        params.put("UserId", id);
        params.put("Operator", operatorName);
        params.put("isp", "");
        params.put("country", "");
        params.put("city", "");
        params.put("org", "");
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/SuccessServerLog",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        Volley.newRequestQueue(this).add(req);
    }
    /**
     * If the user leaves during the after-connect ad, the new connection is torn down before the
     * screen closes.
     */
    public void onUserLeftWhileLoadingAcAd () {
        disconnect () ;
        IntentHelper.finishActivity ( this ) ;
    }
    /**
     * Only closes the screen; the VPN state is left unchanged.
     */
    public void onUserLeftWhileLoadingAdAd () {
        IntentHelper.finishActivity ( this ) ;
    }
    /**
     * Reports the failed server together with the location-lookup fields. The backend reply
     * carries a replacement server, which is saved and then connected to.
     */
    public void sendFailLogToServerAndGetNewServer() {
        String android_id = DeviceHelper.getAndroidId(this);
        String operator = DeviceHelper.getOperatorName(this);

        String serverId = ApplicationHelper.getServerId(this);
        Map<String, String> params = new HashMap<>();
        params.put("ServerId", serverId);
        params.put("UserId", android_id);
        params.put("Operator", operator);
        params.put("isp", isp);
        params.put("country", country);
        params.put("city", city);
        params.put("org", org);
        params.put("ApiRoute" , "gama") ;
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/FailedServer",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw reply goes to the shared log handler before it is parsed here.
                        SendLogToBackend.handleApiResponse(String.valueOf(response), CleanActivity.this);

                        Gson gson = new Gson();
                        // Gson maps the reply onto GetGeneralAppDetails, and the new server is
                        // read from its data section.
                        GetGeneralAppDetails getGeneralAppDetails = gson.fromJson(String.valueOf(response), GetGeneralAppDetails.class);
                        GetServerDTO getServerDTO = getGeneralAppDetails.getData().getServerDTO();
                        ModelSaver.saveServer(CleanActivity.this, getServerDTO);
                        // The server is read back from storage after saving, so the UI shows
                        // exactly what is stored and what the next click handler will read.
                        GetServerDTO getServerDto = ModelSaver.getServer(CleanActivity.this);

                        String location = getServerDto.getLocation();
                        String id = getServerDto.getId();
                        txtServer.setText(location + " #" + id);
                        imgFlag.setImageResource(FlagHelper.getFlag(location));

                        // The flag must be cleared before re-entering, or the click handler would
                        // take its cancel branch and return without connecting.
                        isTryingToGetNextServer = false;
                        onVpnButtonClicked();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure, the dialog lets the user resend the same report or exit. Exit clears
                // the replacement flag and finishes the activity.
                DialogHelper.showServerNotFoundFailLogDialog(CleanActivity.this, new ServerNotFoundFailLogListener() {
                    @Override
                    public void onRetry() {
                        sendFailLogToServerAndGetNewServer();
                    }

                    @Override
                    public void onExit() {
                        isTryingToGetNextServer = false;
                        finish();
                    }
                });
            }
        });
        Volley.newRequestQueue(this).add(req);
    }
}
