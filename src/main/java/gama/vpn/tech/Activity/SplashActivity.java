/*
 * Runs the startup sequence before the main screen: a lookup of the public IP's network details, a
 * backend request for settings and server details, the ad-consent flow, an optional VPN connection
 * to an ad server with a reachability check and a result log, and finally an optional splash
 * interstitial before CleanActivity opens. Each step starts the next from its network, SDK or
 * timer callback, so the flow is a chain of callbacks on the main thread rather than a sequence of
 * direct calls. The VPN route relies on checkState having registered the listener whose
 * onConnected starts the reachability check. retryNumber is one budget shared by the backend
 * request and the reachability check. isCheckConnectionProcessFinished and isAdmobProcessFinished
 * let a timer race a response so that only the first of them proceeds.
 */
package gama.vpn.tech.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.ixlatia.org.R;
import com.belvetec.ang.helper.VpnHelper.ConditionListener;
import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import gama.vpn.tech.AdmobLoader.AdmobInterstitialLoadListener;
import gama.vpn.tech.AdmobLoader.AdmobManager;
import gama.vpn.tech.AdmobLoader.InterstitialAdLoaderSP;
import gama.vpn.tech.Api.IpApiResponse;
import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.GeneralAppApi.GetAdServerDTO;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.GeneralAppApi.GetGeneralAppDetails;
import gama.vpn.tech.GeneralAppApi.GetServerDTO;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.AdServerHelper;
import gama.vpn.tech.helper.AdServerResponseListener;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.ConnectToServerChecker;
import gama.vpn.tech.helper.DeviceHelper;
import gama.vpn.tech.helper.LogStateListener;
import gama.vpn.tech.helper.ModelSaver;
import gama.vpn.tech.helper.SendAdServerLogToBackend;
import gama.vpn.tech.helper.Validator;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends ParentActivity {


    public TextView txt_splash;
    /**
     * Config string of the current ad server, handed to VpnConditionManager.StartVpn and reloaded
     * from ModelSaver in connectToAdServer.
     */
    public String adConfig;
    // Seconds; the backend's setting replaces it. Until then it times the first backend request.
    public int splash_timeOut = 10;
    /**
     * Filled from the IP lookup and sent with the ad-server logs. mainIsp is isp with spaces
     * replaced by underscores so it can sit in a URL path, and it stays null when the lookup
     * fails.
     */
    public String mainIsp, isp, country, city, org;
    /**
     * isCheckConnectionProcessFinished is set by whichever of the ad-server timeout or response
     * handles the check first, so the other one is ignored. The other three flags are copied from
     * the backend app settings.
     */
    public boolean isCheckConnectionProcessFinished, isLogAllowed, isAdServerAllowed, isAdmobActive;
    public RelativeLayout lnl_bg_gradient_sp;
    public AnimationDrawable animationDrawable;
    public String adServerId;
    /**
     * responseTimeOut is given to Volley as milliseconds for the ad-server check. retryNumber
     * starts at 3 and is replaced by the backend setting, or by the count stored in
     * ApplicationHelper when connectToAdServer or a dialog retry resets it.
     */
    public int responseTimeOut, retryNumber = 3;
    public String adServerName;
    /**
     * Static, so the callbacks in requestConsentForm read the instance fetched by the latest call.
     */
    public static ConsentInformation consentInformation;
    /**
     * Static, so the ads SDK is initialized at most once per process, even across several splash
     * instances.
     */
    public static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Request code sent with the notification permission request.
     */
    private static final int NOTIFICATION_PERMISSION = 100;
    public String storeVersion;
    /**
     * Set by the first of the 20-second timer or an ad load callback, so only one of those paths
     * opens the main screen.
     */
    private boolean isAdmobProcessFinished = false;
    private ProgressBar progressBar;
    /**
     * Running total shown on the bar; each step adds to it instead of setting it.
     */
    private int currentProgress = 0;
    /**
     * Limits the consent form to one extra attempt after an error.
     */
    private boolean isConsentRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txt_splash = findViewById(R.id.txt_splash);
        progressBar = findViewById(R.id.progressBar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        txt_splash.setText(R.string.txt_splash);
        // Starts the callback chain. The listener that checkState registers is only needed once a
        // VPN is started in connectToAdServer. It is registered here synchronously, before any
        // network callback can run.
        getNetworkDetails();
        checkState();
    }

    /**
     * Clears any listener on VpnConditionManagerNew and registers one on VpnConditionManager whose
     * onConnected starts checkAdServerConnection; a disconnect is only logged. It is called again
     * before each retry of the ad-server check.
     */
    public void checkState() {
        VpnConditionManagerNew.setOnStatesChangeListener(null);
        VpnConditionManager.setOnStatesChangeListener(new ConditionListener() {
            @Override
            public void onConnected() {
                Log.e("log", "onConnected");
                checkAdServerConnection();
            }

            @Override
            public void onDisConnected() {
                Log.e("log", "onDisConnected");
            }
        });
    }


    /**
     * Looks up the public IP's ISP, region, city and organization. It continues with
     * getJsonFromServer whether the lookup succeeds, returns an incomplete body or fails.
     */
    public void getNetworkDetails() {
        setProgressPercentage(5);
        Log.e("log", "getNetworkDetails");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://ip-api.com/json/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("log", "onResponse getNetworkDetails");
                        Gson gson = new Gson();
                        IpApiResponse ipApiResponse = gson.fromJson(response, IpApiResponse.class);
                        // A failure body (e.g. for a reserved address) has no ISP or country code.
                        if (ipApiResponse.getIsp() == null || ipApiResponse.getCountryCode() == null) {
                            getJsonFromServer();
                            return;
                        }
                        // Region and city joined by a comma, so region A and city B give "A,B".
                        country = ipApiResponse.getRegionName() + "," + ipApiResponse.getCity();
                        isp = ipApiResponse.getIsp();
                        // For example "Example Net" becomes "Example_Net", which goes into the
                        // backend URL.
                        mainIsp = isp.replace(" ", "_");
                        city = ipApiResponse.getCity();
                        org = ipApiResponse.getOrg();
                        setProgressPercentage(10);
                        // The flag below is stored after this call returns, but getJsonFromServer
                        // only posts its request 200 ms later. So the flag is already saved when
                        // later steps such as isAdServerAllowedToRun read it.
                        getJsonFromServer();
                        String countryCode = ipApiResponse.getCountryCode();
                        Log.e("log", "countryCode" + countryCode);
                        boolean isIranian = ApplicationHelper.getIsIranian(SplashActivity.this);
                        // The flag is only ever set to true here; a later run with another country
                        // code leaves a stored true in place. contains("ir") matches any
                        // lowercased code that holds those two letters.
                        if (countryCode.toLowerCase(Locale.ROOT).contains("ir") && !isIranian) {
                            Log.e("log", "isIranian true");
                            ApplicationHelper.setIsIranian(SplashActivity.this, true);

                        } else {
                            Log.e("log", "isIranian false");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup still moves on, leaving the network fields null.
                getJsonFromServer();
                Log.e("server", "onErrorResponse in network");
                error.printStackTrace();
            }
        });
        // Timeout of 3000 ms, no Volley retries and a backoff multiplier of 1, so a slow lookup
        // reaches the error listener after about 3 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1f));
        Volley.newRequestQueue(this).add(stringRequest);

    }


    /**
     * Fetches app details for this ISP and operator, stores the server, app setting and ad server
     * through ModelSaver, copies the settings into fields, then starts the consent flow. The
     * request itself is posted 200 ms later on the main looper.
     */
    private void getJsonFromServer() {
        setProgressPercentage(5);
        Log.e("log", "getJsonFromServer");
        // When the lookup failed, mainIsp is null, and string concatenation puts the text null in
        // that path segment.
        String url = "https://backend.example/api/getgeneralapp/app/" + mainIsp + "/" + DeviceHelper.getOperatorName(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        setProgressPercentage(10);
                        Log.e("log", " onResponse getJsonFromServer" + response);
                        Gson gson = new Gson();
                        GetGeneralAppDetails generalAppDetails = gson.fromJson(response, GetGeneralAppDetails.class);
                        GetServerDTO getServerDTO = generalAppDetails.getData().getServerDTO();
                        GetAppSetting getAppSetting = generalAppDetails.getData().getAppSettingDTO();
                        getAppSetting.getSplashTimeOut();
                        GetAdServerDTO getAdServerDTO = generalAppDetails.getData().getServerAdDTO();
                        // These saved models are what later steps read back, such as the check
                        // URL, timer counter, interSP and ad-server config.
                        ModelSaver.saveServer(SplashActivity.this, getServerDTO);
                        ModelSaver.saveAppSetting(SplashActivity.this, getAppSetting);
                        ModelSaver.saveAdServer(SplashActivity.this, getAdServerDTO);
                        adServerId = getAdServerDTO.getId();
                        adConfig = getAdServerDTO.getConfig();
                        // Replaces the default of 10 seconds that timed the first request. Later
                        // backend retries and ad-server timeouts use this value.
                        splash_timeOut = getAppSetting.getSplashTimeOut();
                        // The backend's retry count replaces the shared budget here, so the
                        // ad-server checks start from it unless connectToAdServer resets it.
                        retryNumber = getAppSetting.getRetryNumber();
                        responseTimeOut = getAppSetting.getResponseTimeout();
                        isLogAllowed = getAppSetting.isLogAllowed();
                        isAdServerAllowed = getAppSetting.isAdServerAllowed();
                        isAdmobActive = getAppSetting.isAdmobActive();
                        storeVersion = getAppSetting.getStoreVersion();

                        // The settings fields are all filled before consent starts, because every
                        // branch of requestConsentForm depends on them.
                        requestConsentForm();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("log", " onErrorResponse getJsonFromServer" + error);
                        // With the default budget of 3, failures leave 2 and then 1 and retry each
                        // time. The third failure reaches 0 and takes the fallback below, so three
                        // requests are made in all.
                        retryNumber--;
                        Log.e("retry", "retryNumber" + retryNumber);
                        if (retryNumber > 0) {
                            getJsonFromServer();
                        } else {
                            // Out of retries. If a VPN is up it is stopped and the request
                            // repeated after 200 ms. The budget is not reset, so a further failure
                            // lands here again and, with the VPN now down, shows the dialog.
                            if (VpnConditionManager.isConnected()) {
                                VpnConditionManager.StopVpn(SplashActivity.this);
                                ConnectToServerChecker.isConnectedToNormalServer = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getJsonFromServer();
                                    }
                                }, 200);
                            } else {
                                // With no VPN up, the user chooses between retrying and exiting.
                                showNetworkErrorDialog(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        retryNumber = ApplicationHelper.getRetryNumber(SplashActivity.this);
                                        getJsonFromServer();
                                    }
                                });
                            }
                        }
                    }
                });
                // splash_timeOut is in seconds, so 10 gives a 10000 ms timeout, with no Volley
                // retries.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(splash_timeOut * 1000, 0, 1f));
                Volley.newRequestQueue(SplashActivity.this).add(stringRequest);
            }
        }, 200);

    }

    //for progress bar
    public void setProgressPercentage(int percentage) {
        // Adds to the running total. The lookup adds 5 and 10, and the backend request adds 5 and
        // 10, giving 30 before consent. goToMainActivity adds 100, which fills a bar whose max is
        // 100.
        currentProgress += percentage;
        progressBar.setProgress(currentProgress);
        progressBar.setMax(100);
    }

    /**
     * Updates consent info through the User Messaging Platform SDK and shows the consent form when
     * required. It initializes the ads SDK if ads may be requested. Each branch ends either in
     * connectToAdServer, in onGetDataFromServerFinished, or in a second consent attempt.
     */
    public void requestConsentForm() {
        Log.e("log", "requestConsentForm");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // Consent gathering failed: asked once more, then the flow goes on.
                                if (loadAndShowError != null) {
                                    Log.w("FirebaseMessaging", String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                    // On the first error the whole request is repeated once. A
                                    // second error falls through to the checks below.
                                    if (!isConsentRetried) {
                                        isConsentRetried = true;
                                        requestConsentForm();
                                        Log.e("GDPR", "error" + loadAndShowError);
                                        return;
                                    }
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("GDPR", "canRequestAds");
                                    initializeMobileAdsSdk(SplashActivity.this);
                                    if (isAdServerAllowedToRun()) {
                                        connectToAdServer();
                                    } else {
                                        Log.e("tost", "raftim vase load admob");
                                        onGetDataFromServerFinished();
                                    }
                                } else if (isAdServerAllowedToRun()) {
                                    connectToAdServer();
                                } else {
                                    Log.e("tost", "raftim vase load admob");
                                    onGetDataFromServerFinished();

                                }
                            });
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w("FirebaseMessaging", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    // The info update failed, so the SDK is not initialized on this path; only the
                    // ad-server decision is made.
                    if (isAdServerAllowedToRun()) {
                        connectToAdServer();
                    } else {
                        Log.e("tost", "raftim vase load admob");
                        onGetDataFromServerFinished();
                    }
                });
        consentInformation.canRequestAds();
    }


    public void initializeMobileAdsSdk(Context context) {
        // getAndSet returns the old value, so the first caller sees false and initializes, and
        // every later caller in this process returns early.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context);
    }

    public void requestNotificationPermission() {


        // Asks only when POST_NOTIFICATIONS is not yet granted. The answer comes back through the
        // activity's permission result callback with NOTIFICATION_PERMISSION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION);


        }
    }

    /**
     * True only when all five conditions hold: the stored flag from the IP lookup, ad server
     * allowed in the saved setting, VPN permission already granted, not connected to a normal
     * server, and a run count at least the setting's timer counter. For example, a timer counter
     * of 3 with a run count of 2 gives false, so the flow skips the ad server.
     */
    private boolean isAdServerAllowedToRun() {
        boolean isIranian = ApplicationHelper.getIsIranian(this);
        boolean isPermissionRequired = isPermissionRequired();
        GetAppSetting getAppSetting = ModelSaver.getAppSetting(this);
        int runCount = ApplicationHelper.getRunCount(SplashActivity.this);
        int timerCount = getAppSetting.getTimerCounter();
        boolean isAdvertiserOn = getAppSetting.isAdServerAllowed();
        return isIranian && isAdvertiserOn && !isPermissionRequired && !ConnectToServerChecker.isConnectedToNormalServer && runCount >= timerCount;
    }

    public boolean isPermissionRequired() {
        // VpnService.prepare returns an Intent while the user still has to approve the app as a
        // VPN, and null once approved, so true means connecting now would need that prompt.
        Intent vpnService = VpnService.prepare(getApplicationContext());
        return vpnService != null;
    }

    /**
     * Runs when the VPN reports connected. It races a splash_timeOut timer against a request to
     * the saved check URL sent through the tunnel. isCheckConnectionProcessFinished lets only the
     * first of them act.
     */
    private void checkAdServerConnection() {
        setProgressPercentage(5);
        Log.e("AdServer", "checkAdServerConnection");
        Log.e("AdServer", "splash_timeOut : " + splash_timeOut);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("AdServer", "isCheckConnectionProcessFinished : " + isCheckConnectionProcessFinished);
                Log.e("AdServer", "MainApplication.isUserPresent : " + MainApplication.isUserPresent);
                // Timeout side: it acts only when the response has not finished the check and the
                // user is still present. If the tunnel is up, it is stopped and, one second later,
                // a fail log is sent or the flow goes on.
                if (!isCheckConnectionProcessFinished && MainApplication.isUserPresent) {
                    Log.e("log", "time out in check ad  server connection");
                    isCheckConnectionProcessFinished = true;
                    if (VpnConditionManager.isConnected()) {
                        VpnConditionManager.StopVpn(SplashActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLogAllowed) {
                                    sendFailLogToServer();
                                } else {
                                    onGetDataFromServerFinished();
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }, splash_timeOut * 1000);
        // The check URL comes from the app setting saved by getJsonFromServer.
        GetAppSetting getAppSetting = ModelSaver.getAppSetting(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getAppSetting.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressPercentage(10);
                Log.e("AdServer", "onResponse");
                Log.e("log", "isCheckConnectionProcessFinished" + isCheckConnectionProcessFinished);
                // Set before the finished flag is checked, so a response that arrives after the
                // timeout still marks the connection.
                ConnectToServerChecker.isConnectedToAdServer = true;
                Log.e("AdServer", "isConnected" + VpnConditionManager.isConnected());
                AdmobManager.preLoadForeign(SplashActivity.this);
                if (!isCheckConnectionProcessFinished) {
                    Log.e("log", "isCheckConnectionProcessFinished" + isCheckConnectionProcessFinished);
                    // The user has left, so the tunnel is dropped, the flag cleared and the splash
                    // closed without logging.
                    if (!MainApplication.isUserPresent) {
                        VpnConditionManager.StopVpn(SplashActivity.this);
                        ConnectToServerChecker.isConnectedToAdServer = false;
                        finish();
                        return;
                    }
                    Log.e("elph", "onResponse in check");
                    if (isLogAllowed) {
                        sendSuccessLogToServer();
                        Log.e("log", "sendSuccessLogToServer");
                    } else {
                        Log.e("log", "notAllowedLog");
                        onGetDataFromServerFinished();
                    }
                    // Set after the log call is queued. The log callbacks run later, so the flag
                    // is already set by then.
                    isCheckConnectionProcessFinished = true;
                } else {
                    Log.e("log", "isCheckConnectionProcessFinished is true");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AdServer", "onResponse");
                error.printStackTrace();
                // Errors that arrive after the check has finished are ignored.
                if (!isCheckConnectionProcessFinished) {
                    retryNumber--;
                    Log.e("retry", "retryNumber check adServer " + retryNumber);
                    // checkState re-registers the listener and a new check starts at once, with
                    // its own timer. Once the budget is used up, the tunnel is switched to another
                    // ad server.
                    if (retryNumber > 0) {
                        checkState();
                        checkAdServerConnection();
                    } else {
                        getNewServerAndTryConnect();
                    }
                }
            }
        });
        // responseTimeOut goes in directly as milliseconds, unlike splash_timeOut, which is
        // multiplied by 1000.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(responseTimeOut, 0, 1f));
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Loads the saved ad server, clears the connection flag and resets the retry budget, then
     * starts the VPN with its config 300 ms later. The result arrives through the checkState
     * listener, which runs checkAdServerConnection.
     */
    public void connectToAdServer() {
        setProgressPercentage(10);
        Log.e("AdServer", "connectToAdServer");
        GetAdServerDTO adServer = ModelSaver.getAdServer(this);
        adServerId = adServer.getId();
        adConfig = adServer.getConfig();
        ConnectToServerChecker.isConnectedToAdServer = false;
        // Resets the shared budget so the checks for this server get the full stored count,
        // whatever the backend retries left.
        retryNumber = ApplicationHelper.getRetryNumber(this);
        Log.e("log", "allowed");
        Log.e("log", "adConfig is : " + adConfig);
        Log.e("log", "adConfig is : " + adServerName);
        Log.e("log", "adServerId connect to server : " + adServerId);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VpnConditionManager.StartVpn(getApplicationContext(), adConfig, null);
            }
        }, 300);
        Log.e("AdServer", "StartV2ray");

    }

    public void sendFailLogToServer() {
        // Both callbacks continue the flow, so a failed log does not stop the splash.
        LogStateListener logStateListener = new LogStateListener() {
            @Override
            public void onResponseLog() {
                Log.e("log", "AdOnResponseLog");
                onGetDataFromServerFinished();
            }

            @Override
            public void onErrorResponseLog() {
                Log.e("log", "AdOnErrorResponseLog");
                onGetDataFromServerFinished();
            }
        };
        SendAdServerLogToBackend.sendFailLogToServer(SplashActivity.this, DeviceHelper.getAndroidId(this), DeviceHelper.getOperatorName(SplashActivity.this), isp, country, city, org, adServerId, logStateListener);
    }

    public void sendSuccessLogToServer() {

        // As with the fail log, either outcome of the request moves on to
        // onGetDataFromServerFinished.
        LogStateListener logStateListener = new LogStateListener() {
            @Override
            public void onResponseLog() {
                Log.e("log", "AdOnResponseLog");
                Log.e("log", "serverId is  =>>" + ApplicationHelper.getServerId(SplashActivity.this));
                onGetDataFromServerFinished();
            }

            @Override
            public void onErrorResponseLog() {
                Log.e("log", "AdOnErrorResponseLog");
                onGetDataFromServerFinished();
            }
        };
        SendAdServerLogToBackend.sendSuccessLogToServer(SplashActivity.this, DeviceHelper.getAndroidId(this), DeviceHelper.getOperatorName(this), isp, country, city, org, adServerId, logStateListener);


    }

    /**
     * Drops the current tunnel, waits 300 ms, then asks the backend for another ad server for this
     * ISP and operator. On success, connectToAdServer reads the ad server from ModelSaver and
     * starts again. On failure, the flow goes on without the ad server.
     */
    public void getNewServerAndTryConnect() {
        Log.e("log", "getNewServerAndTryConnect");
        VpnConditionManager.StopVpn(SplashActivity.this);
        ConnectToServerChecker.isConnectedToAdServer = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdServerHelper.getAdServerJsonFromBackend(SplashActivity.this, mainIsp, DeviceHelper.getOperatorName(SplashActivity.this), new AdServerResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("log", "onResponse adServer next");
                        connectToAdServer();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("log", "onErrorResponse adServer next");
                        onGetDataFromServerFinished();
                    }
                });
            }
        }, 300);
    }

    /**
     * The Retry button refetches at once when neither connection flag is set. Otherwise it stops
     * the VPN, resets the budget and refetches after 200 ms. Exit finishes and ends the process
     * with System.exit(0).
     */
    private void showNetworkErrorDialog(DialogInterface.OnClickListener onRetryClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("no internet connection")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ConnectToServerChecker.isConnectedToNormalServer && !ConnectToServerChecker.isConnectedToAdServer) {
                            getJsonFromServer();
                        } else {
                            VpnConditionManager.StopVpn(SplashActivity.this);
                            // Resets the budget so the refetch gets the stored number of attempts.
                            retryNumber = ApplicationHelper.getRetryNumber(SplashActivity.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getJsonFromServer();
                                }
                            }, 200);
                        }
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                });

        AlertDialog alert = builder.create();
        // Check if the activity is not finishing before showing the dialog
        if (!isFinishing()) {
            alert.show();
        } else {
            finish();
        }
    }


    /**
     * Last step before the main screen. It preloads ads when not on the ad server and AdMob is
     * active, then either loads the splash interstitial, bounded by a 20-second timer, or goes
     * straight on.
     */
    private void onGetDataFromServerFinished() {
        setProgressPercentage(5);
        Log.e("user", "isUserPresent is : " + MainApplication.isUserPresent);
        if (!ConnectToServerChecker.isConnectedToAdServer) {
            if (isAdmobActive) {
                AdmobManager.preLoadForeign(SplashActivity.this);
            }
        }

        Log.e("log", "adServerId is : " + adServerId);

        Log.e("server", "onGetDataFromServerFinished");
        Log.e("gama", "onGetDataFromServerFinished");
        Log.e("gama", "appId : " + ApplicationHelper.getAdmobAppId(this));

        Log.e("log", "load foreign started");

        ArrayList<String> intSPs = new ArrayList<>();
        intSPs.add("IAL3");
        intSPs.add("IAL4");

        intSPs.add("IAL0");
        intSPs.add("IAL1");
        intSPs.add("IAL2");
        GetAppSetting getAppSetting = ModelSaver.getAppSetting(this);

        // The splash interstitial is used only when the saved setting has a valid interSP value
        // and splash ads are active.
        if (Validator.isValid(getAppSetting.getInterSP()) && getAppSetting.isSplashActive()) {
            Log.e("gama", "else");
            // A 20000 ms fallback: if no load callback has settled the flag by then, the main
            // screen opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdmobProcessFinished) {
                        Log.e("splash", "timeoute");
                        isAdmobProcessFinished = true;
                        goToMainActivity();
                    }
                }
            }, 20000);

            AdmobManager.loadSP(this, new AdmobInterstitialLoadListener() {
                @Override
                public void onAdLoadingStart() {
                    Log.e("GDPR", "onAdLoadingStart");
                    Log.e("", "onAdLoadingStart SP");
                    // The user has left, so the tunnel to the ad server is dropped if it is up,
                    // and the splash is closed.
                    if (!MainApplication.isUserPresent) {
                        if (ConnectToServerChecker.isConnectedToAdServer) {
                            VpnConditionManager.StopVpn(SplashActivity.this);
                            ConnectToServerChecker.isConnectedToAdServer = false;
                        }
                        finish();
                    }
                }

                @Override
                public void onLoadedAd(InterstitialAd interstitialAd) {
                    setProgressPercentage(5);
                    Log.e("", "onLoadedAd SP");
                    // The first of the timer or a load callback wins, and a load that arrives
                    // after the timer is ignored. The ad is shown through InterstitialAdLoaderSP
                    // only while the user is present, and onCloseAd then opens the main screen.
                    if (!isAdmobProcessFinished) {
                        isAdmobProcessFinished = true;
                        if (MainApplication.isUserPresent) {
                            InterstitialAdLoaderSP.fullScreenCallBack(SplashActivity.this, interstitialAd);
                        }

                    } else {
                        Log.e("log", "isAdmobProcessFinished is true");
                    }
                }

                @Override
                public void onFailToLoadAd() {
                    Log.e("", "onFailToLoadAd==>");
                    // A failed load opens the main screen at once, unless the timer already did.
                    if (!isAdmobProcessFinished) {
                        isAdmobProcessFinished = true;
                        goToMainActivity();
                    }
                }

                @Override
                public void onCloseAd() {
                    Log.e("", "onCloseAd Splash");
                    // Not guarded by isAdmobProcessFinished, since it follows the ad that the
                    // winning load callback showed.
                    goToMainActivity();
                }
            });
        } else {
            Log.e("dragon", "spNull");
            InterstitialAdLoaderSP.setActivity(null, "", null);
            // Set even though no timer runs in this branch, keeping the flag consistent with the
            // main screen already being opened.
            isAdmobProcessFinished = true;
            goToMainActivity();

        }


    }


    public void goToMainActivity() {
        // Fills the bar, then after 400 ms opens CleanActivity with NEW_TASK and CLEAR_TOP and
        // finishes the splash, so back does not return to it.
        setProgressPercentage(100);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, CleanActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }, 400);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }


}
