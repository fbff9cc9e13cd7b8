/*
 * Runs the start-up screen as a chain of asynchronous steps, where each callback starts the next
 * one. The steps are: a permission check, a guard against another app's VPN, an IP geolocation
 * lookup, a race of three mirror requests for the app's configuration, the consent form, an
 * optional VPN connection to an ad server with a reachability check, an optional interstitial ad,
 * and finally the hand-off to CleanActivity. Retry counters, the IP details and the ad server
 * config live in fields shared across these callbacks. Settings fetched from the backend are
 * stored through ModelSaver and read back by later steps. The progress bar is raised by additive
 * calls, while each step sets the percentage label to its own fixed string. Static flags in
 * ConnectToServerChecker record which kind of tunnel is up and steer both the ad-server decision
 * and the exit paths.
 */
package gama.vpn.tech.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.ixlatia.org.R;

import gama.vpn.tech.Api.IpApiResponse;
import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.GeneralAppApi.GetAdServerDTO;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.GeneralAppApi.GetGeneralAppDetails;
import gama.vpn.tech.GeneralAppApi.GetServerDTO;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialListener;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderBC;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderSP;
import gama.vpn.tech.NewHelper.ConditionListenerNew;
import gama.vpn.tech.NewHelper.DialogHelper;
import gama.vpn.tech.NewHelper.DisconnecHelper;
import gama.vpn.tech.NewHelper.IntentHelper;
import gama.vpn.tech.NewHelper.InternetChecker;
import gama.vpn.tech.NewHelper.NativeAdHelper;
import gama.vpn.tech.NewHelper.NetworkErrorListener;
import gama.vpn.tech.NewHelper.OnDisconnectionListener;
import gama.vpn.tech.NewHelper.OtherVpnConnectedListener;
import gama.vpn.tech.NewHelper.PermissionHelper;
import gama.vpn.tech.NewHelper.ServerNotFoundFailLogListener;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.ConnectToServerChecker;
import gama.vpn.tech.helper.DeviceHelper;
import gama.vpn.tech.helper.LogStateListener;
import gama.vpn.tech.helper.Logger;
import gama.vpn.tech.helper.ModelSaver;
import gama.vpn.tech.helper.SendAdServerLogToBackend;
import gama.vpn.tech.helper.UpdateDialogHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CleanSplashActivity extends ParentActivity {

    /**
     * Public and static so other classes can read the consent state; it stays null until
     * requestConsentForm assigns it.
     */
    public static ConsentInformation consentInformation;
    /**
     * Request code passed with the notification permission request; no result handler for it is
     * overridden here, so the answer does not gate the splash flow.
     */
    private static final int NOTIFICATION_PERMISSION = 100;
    /**
     * Running total for the progress bar; setProgressPercentage adds to it rather than setting it.
     */
    private int currentProgress = 0;
    /**
     * retryNumber first counts rounds of the three-mirror config fetch (2 means one retry, then
     * the fallback path), and is later overwritten with the backend's value to count ad-server
     * reachability attempts. retryForNextServer starts at 4, which lets the reachability check ask
     * for a replacement ad server three times before giving up. retryNumberForGetJsonError starts
     * at 3, which allows two delayed retries after a NoConnectionError.
     */
    private int retryNumber = 2, retryForNextServer = 4, retryNumberForGetJsonError = 3;
    private int responseTimeOut;
    private ProgressBar progressBar ;
    private String adServerId;
    private boolean isLogAllowed, isAdServerAllowed;
    /**
     * adConfig holds the tunnel config passed to StartVpn; it is set from the config response and
     * replaced whenever the backend hands out a new ad server.
     */
    private String adConfig, storeVersion;
    private boolean isUpdateForce;
    /**
     * Latch set by the first mirror response that succeeds; once it is true, later responses and
     * errors are ignored, and nothing here resets it.
     */
    private boolean isApiCallSuccessful = false;
    private TextView txt_percent;
    /**
     * Failures counted in the current round of mirror requests; getJsonFromServer resets it at the
     * start of each round.
     */
    private int failedRequestCount = 0;
    private final int totalRequestCount = 3;
    private int progr = 0;
    /**
     * Filled from the IP lookup and sent with the ad server success and failure logs; these stay
     * null if the lookup fails or lacks an ISP or country code.
     */
    private String country, isp, org, city;
    /**
     * ISP name with spaces turned into underscores, used as a path segment in the config URLs.
     */
    private String mainIsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_sp);
        // The notification prompt is issued straight away and runs alongside the rest of start-up;
        // its outcome is not awaited.
        requestNotificationPermission();


        // After a one-second delay the views are bound and the VPN permission is checked; initUi
        // has to run first because every later step writes to the progress bar and label.
        MainApplication.runWithDelay(new Runnable() {
            @Override
            public void run() {
                initUi();
                initializeStartSplashState();
                // Without the permission, the launcher prompts for it and onPermissionGotten loops
                // back until it is granted; with it, the flow goes straight on.
                if (!PermissionHelper.isPermissionAllowed(CleanSplashActivity.this)) {
                    requestPermission();
                } else {
                    appReadyToStart();

                }
            }
        }, 1000);



    }


    /**
     * Returns true only when the system reports a connected VPN network while
     * VpnConditionManagerNew reports this app's own tunnel as not connected, so a tunnel from this
     * app does not count.
     */
    private boolean isAnotherVpnConnected() {
        // Check if the VPN service is active
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        boolean isVpnActive = networkInfo != null && networkInfo.isConnected();

        // Check if the VPN service belongs to another app
        boolean isAnotherApp = !VpnConditionManagerNew.isConnected();

        // Return true if both conditions are met, indicating another app's VPN is connected
        return isVpnActive && isAnotherApp;
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the AndroidX
     * result API requires; an OK result resumes the flow and any other result asks again.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionGotten(result.getResultCode() == RESULT_OK)
    );

    public void requestNotificationPermission() {
        // Check if POST_NOTIFICATIONS permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request the POST_NOTIFICATIONS permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION);
        }
    }

    /**
     * Entry point of the network chain, called after the permission is granted and again after
     * another VPN is disconnected; every call adds 10 more to the progress total.
     */
    public void appReadyToStart() {
        setProgressPercentage(10);
        txt_percent.setText("20%");

        // If another app's VPN is up, the chain waits on the dialog: disconnecting restarts this
        // method, and exiting closes the screen.
        if (isAnotherVpnConnected()) {
            DialogHelper.showOtherVpnConnectedDialog(CleanSplashActivity.this, new OtherVpnConnectedListener() {
                @Override
                public void onDisConnectButtonClicked() {
                    DisconnecHelper.disconnectOtherVpn(CleanSplashActivity.this, new OnDisconnectionListener() {
                        @Override
                        public void onDisconnected() {
                            Toast.makeText(CleanSplashActivity.this, "onDisconnected", Toast.LENGTH_SHORT).show();
                            appReadyToStart();
                        }
                    });
                }

                @Override
                public void onExitButtonClicked() {
                    finish();
                }
            });
        } else {
            getNetworkDetails();
        }
    }

    /**
     * Looks up the device's public IP details before fetching the config; the lookup's success and
     * its error both continue with getJsonFromServer.
     */
    public void getNetworkDetails() {
        setProgressPercentage(5);
        txt_percent.setText("30%");

        // When offline, the chain stops here until the dialog's retry calls this method again.
        if (!InternetChecker.isInternetConnected(this)) {
            // No internet connection, show dialog and stop further execution
            DialogHelper.showNetworkErrorDialog(this, new NetworkErrorListener() {
                @Override
                public void onRetry() {
                    getNetworkDetails();
                }
            });
            return;
        }

        String url = "http://ip-api.com/json/";
        StringRequest getData= new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleNetworkResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleNetworkError(error);
            }
        });

        // A three-second timeout with zero retries, so a slow lookup fails quickly and the flow
        // moves on without the IP details.
        getData.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1.0f));

        RequestQueue requestQueue = Volley.newRequestQueue(CleanSplashActivity.this);
        requestQueue.add(getData);
    }

    /**
     * Parses the lookup body with Gson and stores the ISP, location and organisation in fields for
     * the later logs and config URLs.
     */
    private void handleNetworkResponse(String response) {
        Gson gson = new Gson();
        IpApiResponse ipApiResponse = gson.fromJson(response, IpApiResponse.class);
        // A failure body (e.g. for a reserved address) has no ISP or country code: go on as after
        // a failed lookup.
        if (ipApiResponse.getIsp() == null || ipApiResponse.getCountryCode() == null) {
            getJsonFromServer();
            return;
        }

        String regionName = ipApiResponse.getRegionName();
        String cityName = ipApiResponse.getCity();
        String ispName = ipApiResponse.getIsp();
        // For example, an ISP named "Example Net Co" becomes "Example_Net_Co"; the unmodified name
        // stays in isp for the logs.
        String ispNameFixed = ispName.replace(" ", "_"); // Replace spaces with underscores
        // Holds the region and city joined by a comma, e.g. region A and city B give "A,B".
        String countryName = regionName + "," + cityName;
        String orgName = ipApiResponse.getOrg();
        isp = ispName;
        mainIsp = ispNameFixed;
        city = cityName;
        country = countryName;
        org = orgName;

        // Get the country code
        String countryCode = ipApiResponse.getCountryCode();

        // Check if the country code indicates that the user is from Iran
        boolean isIran = countryCode.toLowerCase(Locale.ROOT).contains("ir");

        // Check if the user is already marked as Iranian
        boolean alreadyMarkedAsIranian  = ApplicationHelper.getIsIranian(this);

        // If the user is from Iran and not already marked as Iranian, mark the user as Iranian
        if (isIran && !alreadyMarkedAsIranian) {
            // The flag is only ever set to true here, so a later lookup with another country code
            // leaves an earlier mark in place; isAdServerAllowedToRun requires this flag.
            ApplicationHelper.setIsIranian(this, true);
        }

        // Proceed with fetching JSON from the server
        getJsonFromServer();
    }

    /**
     * A failed lookup is not fatal: the config fetch still runs, and if no earlier lookup set
     * mainIsp it is null, which string concatenation renders as the text null in the URLs.
     */
    private void handleNetworkError(VolleyError error) {
        error.printStackTrace();
        getJsonFromServer();
    }


    /**
     * Races the same route on three hosts through one new queue. The first success wins and
     * cancels the rest, and handleApiError runs with the last error only when all three fail.
     * Every call, retries included, adds 5 to the progress total.
     */
    private void getJsonFromServer() {
        setProgressPercentage(5);
        txt_percent.setText("35%");

        if (!InternetChecker.isInternetConnected(this)) {
            // No internet connection, show dialog and stop further execution
            DialogHelper.showNetworkErrorDialog(
                    this,
                    new NetworkErrorListener() {
                        @Override
                        public void onRetry() {
                            getJsonFromServer();
                        }
                    });
            return;
        }

        // Each URL carries the ISP segment and the operator name from DeviceHelper as its last two
        // path parts.
        String[] apiRoutes = {
                "https://primary.example/api/getgeneralapp/gama/" + mainIsp + "/" + DeviceHelper.getOperatorName(this),
                "https://backup-one.example/api/getgeneralapp/gama/" + mainIsp + "/"  + DeviceHelper.getOperatorName(this),
                "https://backup-two.example/api/getgeneralapp/gama/" + mainIsp + "/" + DeviceHelper.getOperatorName(this)
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Reset per round so the three-of-three check counts only this round's failures.
        failedRequestCount = 0;
        for (String url : apiRoutes) {
            StringRequest getData = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the first successful response is handled; the latch also stops
                            // the error listener from counting failures after a win.
                            if (!isApiCallSuccessful) {
                                Logger.log("ApiSuccess" + "API call successful: " + url);
                                isApiCallSuccessful = true;
                                // handleApiResponse runs before the cancel, so the whole consent
                                // and ad chain starts from inside this callback.
                                handleApiResponse(response);
                                // Cancel all pending requests
                                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                    @Override
                                    public boolean apply(Request<?> request) {
                                        return true; // Cancel all the pending requests
                                    }
                                });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isApiCallSuccessful) {
                                Logger.log("ApiError" + "API call failed: " + url);
                                failedRequestCount++;
                                // totalRequestCount equals the number of entries in apiRoutes;
                                // changing the route count needs it changed too.
                                if (failedRequestCount >= totalRequestCount) {
                                    handleApiError(error);
                                }
                            }
                        }
                    });

            // Ten-second timeout per mirror, with no Volley retries.
            getData.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));


            requestQueue.add(getData);
        }
    }

    /**
     * Called once per round in which all three mirrors failed. With retryNumber at 2, the first
     * round retries at once and the second drops it to 0 and takes the fallback. After that,
     * unless the tunnel branch reloads it, retryNumber stays at or below zero, so every later full
     * failure goes straight to the fallback again.
     */
    private void handleApiError(VolleyError error) {
        error.printStackTrace();
        retryNumber--;
        if (retryNumber > 0) {
            getJsonFromServer();

        } else {
            // If this app's tunnel is up, it is stopped and the normal-server flag cleared; after
            // one second the fetch restarts with retryNumber reloaded from ApplicationHelper.
            if (VpnConditionManagerNew.isConnected()) {
                VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                ConnectToServerChecker.isConnectedToNormalServer =  false;
                MainApplication.runWithDelay(new Runnable() {
                    @Override
                    public void run() {
                        retryNumber = ApplicationHelper.getRetryNumber(CleanSplashActivity.this);
                        getJsonFromServer();
                    }
                }, 1000);

            } else {
                // In case of a NoConnectionError, retry after a short delay
                if (error instanceof NoConnectionError && --retryNumberForGetJsonError > 0) {
                    MainApplication.runWithDelay(new Runnable() {
                        @Override
                        public void run() {
                            getJsonFromServer();

                        }
                    }, 3000);
                    return;
                }

                // When reached from the error listener, the failure count already equals the
                // total, so the choice turns on MainApplication.isUserPresent: a retry dialog if
                // the user is present, otherwise the process ends.
                if (failedRequestCount >= totalRequestCount && MainApplication.isUserPresent) {
                    DialogHelper.showNetworkErrorDialog(this, new NetworkErrorListener() {
                        @Override
                        public void onRetry() {
                            getJsonFromServer();
                        }
                    });
                } else {
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Parses the winning response into GetGeneralAppDetails and saves its server, app setting and
     * ad server parts through ModelSaver. Later steps such as isAdServerAllowedToRun,
     * admobLoaderSP and verifyAdServerConnection read those parts back from storage rather than
     * from fields.
     */
    private void handleApiResponse(String response) {
        setProgressPercentage(5);
        txt_percent.setText("40%");

        Gson gson = new Gson();
        GetGeneralAppDetails getGeneralAppDetails = gson.fromJson(response, GetGeneralAppDetails.class);
        GetServerDTO server = getGeneralAppDetails.getData().getServerDTO();
        GetAppSetting getAppSetting = getGeneralAppDetails.getData().getAppSettingDTO();
        int splashTimeout = getAppSetting.getSplashTimeOut();
        GetAdServerDTO adServer = getGeneralAppDetails.getData().getServerAdDTO();

        ModelSaver.saveServer(this, server);
        ModelSaver.saveAppSetting(this, getAppSetting);
        ModelSaver.saveAdServer(this, adServer);

        adServerId = adServer.getId();
        adConfig = adServer.getConfig();
        splashTimeout = getAppSetting.getSplashTimeOut();
        // From here on, retryNumber is the backend's attempt count for the reachability check in
        // verifyAdServerConnection.
        retryNumber = getAppSetting.getRetryNumber();
        responseTimeOut = getAppSetting.getResponseTimeout();
        isLogAllowed = getAppSetting.isLogAllowed();
        isAdServerAllowed = getAppSetting.isAdServerAllowed();
        storeVersion = getAppSetting.getStoreVersion();
        isUpdateForce = getAppSetting.isUpdateForce();

        // requestConsentForm returns once its async request is issued or the update dialog is
        // shown, so the native ad fetch below starts while consent is still pending.
        requestConsentForm();

        // Fetch native ad data
        NativeAdHelper.fetchAdData(CleanSplashActivity.this);
    }


    /**
     * A forced update stops the chain: the update dialog is shown and nothing calls the next step.
     * Otherwise every consent outcome (request failure, form error, ads allowed or not) continues
     * with startAdServerOrOngetJsonFromServerFinished, so consent never blocks start-up.
     */
    public void requestConsentForm() {
        setProgressPercentage(5);
        txt_percent.setText("50%");

        // Check if update is needed in the requestConsentForm method
        if (UpdateDialogHelper.isNewUpdateAvailableAndForce(this)) {
            // A newer version is available and force update is required
            // Display a dialog to prompt the user to update
            UpdateDialogHelper.showUpdateDialog(CleanSplashActivity.this);
            return;
        }

        // Set tag for under-age of consent
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Get the ConsentInformation instance
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Request consent information update
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Callback when consent information update succeeds

                    // Load and show consent form, if required
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // Callback when consent form load and show operation completes
                                if (loadAndShowError != null) {
                                    // Log and handle error
                                    Log.w("FirebaseMessaging", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                                    startAdServerOrOngetJsonFromServerFinished();
                                    return;
                                }

                                // Check consent information after load and show operation completes
                                if (consentInformation.canRequestAds()) {
                                    // Consent information is valid, continue with the next step
                                    startAdServerOrOngetJsonFromServerFinished();
                                } else {
                                    // Consent information is not valid, continue anyway
                                    startAdServerOrOngetJsonFromServerFinished();

                                }
                            });
                },
                requestError -> {
                    // Callback when consent information update fails
                    // Log and handle error
                    Log.w("FirebaseMessaging", String.format("%s: %s", requestError.getErrorCode(), requestError.getMessage()));
                    startAdServerOrOngetJsonFromServerFinished();
                });
    }

    /**
     * Chooses between the splash interstitial and going straight on, based on
     * MainApplication.isUserPresent.
     */
    private void onGetDataFromServerFinished() {
        if (MainApplication.isUserPresent) {
            admobLoaderSP();
        } else {
            goToMainActivity();

        }

    }


    /**
     * Loads the splash interstitial when NewAdmobInterstitialLoaderSP allows it, using the ad unit
     * from the saved settings; each listener outcome either opens CleanActivity or, if the user
     * has left, shuts down.
     */
    private void admobLoaderSP() {
        boolean isAdmobServiceAllowed = NewAdmobInterstitialLoaderSP.canRunAdmobProcessSP(CleanSplashActivity.this);
        if (!isAdmobServiceAllowed) {

            goToMainActivity();
            return;
        }

        GetAppSetting getAppSetting = ModelSaver.getAppSetting(this);
        String adSp = getAppSetting.getInterSP();

        NewAdmobInterstitialLoaderSP.loadAd(this, adSp, new NewAdmobInterstitialListener() {
            @Override
            public void onLoadingStart() {

                setProgressPercentage(10);
                txt_percent.setText("80%");
            }

            @Override
            public void onLoaded() {
                // The user may have left while the ad loaded, so presence is checked again. If
                // present, the ad is shown and onAdClosed continues. If absent, an ad-server
                // tunnel is stopped and the screen finished, or without one the process exits.
                if(MainApplication.isUserPresent) {
                    NewAdmobInterstitialLoaderSP.showAd(CleanSplashActivity.this);
                } else {
                    if (VpnConditionManagerNew.isConnected() && ConnectToServerChecker.isConnectedToAdServer) {
                        VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                        ConnectToServerChecker.isConnectedToAdServer = false;
                        finish();
                    } else {
                        System.exit(0);
                    }
                }

            }

            @Override
            public void onFailedToLoad(LoadAdError error) {
                // Same presence rule as onLoaded, except that a present user goes straight to
                // CleanActivity.
                if (MainApplication.isUserPresent) {
                    goToMainActivity();
                } else {
                if (VpnConditionManagerNew.isConnected() && ConnectToServerChecker.isConnectedToAdServer) {
                    VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                    ConnectToServerChecker.isConnectedToAdServer = false;
                    finish();
                } else {
                    System.exit(0);
                }

                }

            }

            @Override
            public void onAdClosed() {
                goToMainActivity();

            }

            @Override
            public void onTimeOut() {
                // Timeout and show failure follow the same rule as a failed load.
                if (MainApplication.isUserPresent) {
                    goToMainActivity();
                } else {
                    if (VpnConditionManagerNew.isConnected() && ConnectToServerChecker.isConnectedToAdServer) {
                        VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                        ConnectToServerChecker.isConnectedToAdServer = false;
                        finish();
                    } else {
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent() {
                if (MainApplication.isUserPresent) {
                    goToMainActivity();
                } else {
                    if (VpnConditionManagerNew.isConnected() && ConnectToServerChecker.isConnectedToAdServer) {
                        VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                        ConnectToServerChecker.isConnectedToAdServer = false;
                        finish();
                    } else {
                        System.exit(0);
                    }

                }
            }


        });

    }

    /**
     * Registers the VPN listener before any connect so the ad-server tunnel's onConnected is
     * caught. Without an ad server, 45 is added: on a first pass without retries, the total at
     * this point is 10+5+5+5+5+10 = 40, which becomes 85.
     */
    private void startAdServerOrOngetJsonFromServerFinished() {
        setProgressPercentage(10);
        txt_percent.setText("55%");

        setupVpnListeners();
        if (isAdServerAllowedToRun()) {

            connectToAdserver();
        } else {
            setProgressPercentage(45);
            txt_percent.setText("75%");
            onGetDataFromServerFinished();
        }
    }

    /**
     * Loops back to the permission prompt until the launcher reports RESULT_OK.
     */
    private void onPermissionGotten(boolean result) {
        if (result) {
            appReadyToStart();
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        PermissionHelper.getPermission(CleanSplashActivity.this, activityResultLauncher);
    }


    /**
     * All five checks must pass: the stored flag from the IP lookup, the backend's ad-server
     * switch, the VPN permission, and no tunnel already flagged as a normal or ad server
     * connection. Any single false skips the ad-server step.
     */
    private boolean isAdServerAllowedToRun() {
        GetAppSetting getAppSetting = ModelSaver.getAppSetting(CleanSplashActivity.this);
        // Check if all the flags are true
        boolean isIranian = ApplicationHelper.getIsIranian(this);
         boolean isAdServerAllowed = getAppSetting.isAdServerAllowed();
        boolean isPermissionAllowed = PermissionHelper.isPermissionAllowed(this);

        // If all flags are true and no server connection is active, return true
        return isIranian && isAdServerAllowed  && isPermissionAllowed && !ConnectToServerChecker.isConnectedToNormalServer && !ConnectToServerChecker.isConnectedToAdServer;
    }

    /**
     * Starts this app's tunnel with the config in adConfig, which comes either from the config
     * response or from the replacement fetched after a failed check.
     */
    private void connectToAdserver() {
        String adserverId = ApplicationHelper.getAdServerId(CleanSplashActivity.this);
        VpnConditionManagerNew.StartVpn(this, adConfig, null);

    }

    /**
     * The same listener handles the first ad server and every replacement. On connect the
     * ad-server flag is set first; then, if the settings ask for an IP check, verification runs
     * after one second, otherwise the flow continues at once.
     */
    private void setupVpnListeners() {
        VpnConditionManagerNew.setOnStatesChangeListener(new ConditionListenerNew() {
            @Override
            public void onConnected() {
                GetAppSetting getAppSetting = ModelSaver.getAppSetting(CleanSplashActivity.this);
                boolean isCheckIp = getAppSetting.isCheckIp();
                ConnectToServerChecker.isConnectedToAdServer = true;

                if (isCheckIp) {
                    MainApplication.runWithDelay(new Runnable() {
                        @Override
                        public void run() {
                            verifyAdServerConnection();
                        }
                    }, 1000);
                } else {
                    onAdServerConnectionVerified();

                }
            }

            @Override
            public void onDisconnected() {
                // Clears the ad-server flag on any disconnect the listener reports.
                ConnectToServerChecker.isConnectedToAdServer = false;
            }

            @Override
            public void onConnecting() {
            }
        });
    }

    private void initUi(){
        progressBar = findViewById(R.id.progressBar);
        txt_percent = findViewById(R.id.txt_percent);
    }

    /**
     * Sends a GET to the URL from the saved settings once the tunnel has connected. Any response
     * counts as success whatever its body: it preloads the background interstitial when
     * NewAdmobInterstitialLoaderBC allows, logs success and continues. Each call adds 20 to the
     * total, so repeated attempts keep raising it.
     */
    private void verifyAdServerConnection() {
        setProgressPercentage(20);
        txt_percent.setText("60%");

        GetAppSetting getAppSetting = ModelSaver.getAppSetting(CleanSplashActivity.this);
        String urlPreOne = getAppSetting.getUrl();
        String adPreOne = getAppSetting.getInterPreOne();
        int responseOut = getAppSetting.getResponseTimeout();

        StringRequest verifyServer = new StringRequest(Request.Method.GET, urlPreOne, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressPercentage(10);
                txt_percent.setText("70%");

                boolean isAdmobServiceAllowed = NewAdmobInterstitialLoaderBC.canRunAdmobProcessBC(CleanSplashActivity.this);
                if (isAdmobServiceAllowed) {
                    // Load ad using the NewAdmobInterstitialLoader
                    NewAdmobInterstitialLoaderBC.loadAd(CleanSplashActivity.this, adPreOne);
                }
                sendSuccessLogToBackend();
                onAdServerConnectionVerified();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures first use up retryNumber from the settings; e.g. with 3, the first two
                // failures retry at once and the third moves on. It is not reset per server, so
                // each failure on a replacement goes straight to retryForNextServer, which grants
                // three replacements before the tunnel is dropped and start-up continues without
                // an ad server.
                retryNumber--;
                if (retryNumber > 0) {
                    verifyAdServerConnection();
                } else {
                    retryForNextServer--;
                    if (retryForNextServer > 0) {
                        onAdServerConnectionNotVerified();

                    } else {
                        VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
                        ConnectToServerChecker.isConnectedToAdServer = false;
                        onGetDataFromServerFinished();
                    }
                }
            }
        });

        // Uses the settings' response timeout in milliseconds with no Volley retries; retrying is
        // handled by the counters above.
        verifyServer.setRetryPolicy(new DefaultRetryPolicy(responseOut, 0, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(CleanSplashActivity.this);
        requestQueue.add(verifyServer);
    }

    private void onAdServerConnectionVerified() {
        setProgressPercentage(10);
        txt_percent.setText("75%");
        onGetDataFromServerFinished();
    }

    /**
     * Stops the current tunnel, waits one second, then reports the failure to the backend and asks
     * for another ad server.
     */
    private void onAdServerConnectionNotVerified() {
        VpnConditionManagerNew.StopVpn(CleanSplashActivity.this);
        MainApplication.runWithDelay(new Runnable() {
            @Override
            public void run() {
                sendAdServerFailLogToServerAndGetNewServer();
            }
        }, 1000);

    }

    /**
     * Both listener callbacks are empty, so the log's outcome has no effect on the flow.
     */
    private void sendSuccessLogToBackend() {
        String androidId = DeviceHelper.getAndroidId(this);
        String operatorName = DeviceHelper.getOperatorName(this);
        SendAdServerLogToBackend.sendSuccessLogToServer(this, androidId, operatorName, isp, country, city, org, adServerId, new LogStateListener() {
            @Override
            public void onResponseLog() {
            }

            @Override
            public void onErrorResponseLog() {
            }
        });
    }


    /**
     * Adds to the running total rather than setting it; e.g. 10 then 5 leave the bar at 15. Each
     * caller sets the label text separately.
     */
    public void setProgressPercentage(int addPercent) {
        currentProgress += addPercent;
        progressBar.setProgress(currentProgress);
        progressBar.setMax(100);
    }

    /**
     * Posts the device, network and ad server details as JSON. The reply is parsed like the config
     * response, its ad server part is saved and read back, its id and config replace the fields,
     * and the tunnel starts again, which leads back to onConnected and a fresh check. On error, a
     * dialog offers another try or closing the screen.
     */
    public void sendAdServerFailLogToServerAndGetNewServer() {
        String androidId = DeviceHelper.getAndroidId(this);
        String operatorName = DeviceHelper.getOperatorName(this);
        String adserverId = ApplicationHelper.getAdServerId(CleanSplashActivity.this);

        Map<String, String> params = new HashMap<>();
        params.put("ServerId", adserverId);
        params.put("UserId", androidId);
        params.put("Operator", operatorName);
        params.put("isp", isp);
        params.put("country", country);
        params.put("city", city);
        params.put("org", org);
        params.put("ApiRoute", "gama");



        JSONObject parameters = new JSONObject(params);

        String url = "https://primary.example/api/FailedServer";

        JsonObjectRequest sendFailLog = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // SendAdServerLogToBackend gets the raw reply first; the parse below
                        // expects the same data layout as the config response.
                        SendAdServerLogToBackend.handleApiResponse(String.valueOf(response), CleanSplashActivity.this);

                        // Parse the JSON response into a GetGeneralAppDetails object
                        Gson gson = new Gson();
                        GetGeneralAppDetails getAdServer = gson.fromJson(String.valueOf(response), GetGeneralAppDetails.class);

                        // Retrieve server details from the JSON response
                        GetAdServerDTO server = getAdServer.getData().getServerAdDTO();

                        // Save server details
                        ModelSaver.saveAdServer(CleanSplashActivity.this, server);

                        // Retrieve the saved server details
                        GetAdServerDTO newAdServer = ModelSaver.getAdServer(CleanSplashActivity.this);
                        String adLocation = newAdServer.getLocation();
                        adServerId = newAdServer.getId();
                        adConfig = newAdServer.getConfig();

                        // Try connecting to the new adserver
                        tryConnectToNewAdServer();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        DialogHelper.showServerNotFoundFailLogDialog(
                                CleanSplashActivity.this,
                                new ServerNotFoundFailLogListener() {
                                    @Override
                                    public void onRetry() {
                                        sendAdServerFailLogToServerAndGetNewServer();
                                    }


                                    @Override
                                    public void onExit() {
                                        finish();
                                    }
                                });
                    }
                }
        );

        RequestQueue queue = Volley.newRequestQueue(CleanSplashActivity.this);
        queue.add(sendFailLog);

    }


    /**
     * Reconnects using the adConfig just replaced by the failure-log reply.
     */
    public void tryConnectToNewAdServer() {
        connectToAdserver();

    }

    /**
     * Picks onConnected or onDisconnected depending on whether this app's tunnel is up and flagged
     * as an ad server connection.
     */
    private void initializeStartSplashState() {

        boolean isConnectedToAdserver =  ConnectToServerChecker.isConnectedToAdServer;

        if (VpnConditionManagerNew.isConnected() && isConnectedToAdserver) {
            onConnected();
        } else {
            onDisconnected();
        }
    }

    private void onConnected() {

    }

    private void onDisconnected() {

    }

    /**
     * Final step: adds 20, shows 100%, opens CleanActivity and finishes so the splash does not
     * stay in the back stack. On a first pass through the splash ad path, the total reaches 40 +
     * 45 + 10 + 20 = 115, past the bar's maximum of 100.
     */
    public void goToMainActivity() {
        setProgressPercentage(20);
        txt_percent.setText("100%");

        IntentHelper.startActivity(CleanSplashActivity.this, CleanActivity.class);
        finish();
    }

}
