/*
 * Settings part of the backend's general app answer, filled by Gson and exposed only through
 * getters, so values do not change after parsing. The ad code reads it via
 * ModelSaver.getAppSetting: InterstitialSlot derives its load timeout from splashTimeOut and gates
 * loading on isAdmobActive plus one unit id.
 */
package gama.vpn.tech.GeneralAppApi;

/**
 * App settings from the backend. splashTimeOut is in seconds, responseTimeout in milliseconds and
 * storeVersion is a version code as text.
 */
public class GetAppSetting {
    /**
     * InterstitialSlot multiplies this by 1000, so 8 gives an 8000 ms load timeout; 0 posts the
     * timeout with no delay.
     */
    private int splashTimeOut;
    private int retryNumber;
    private int responseTimeout;
    private boolean isLogAllowed;
    private boolean isAdServerAllowed;
    private boolean isAdmobActive;
    private String storeVersion;
    private boolean isUpdateForce;
    private boolean isCheckIp;
    private String url;
    private int timerCounter;
    private boolean isSplashActive;
    /**
     * Unit ids: interSP for the splash ad, interAC and interAD for the after-connect and
     * after-disconnect slots, interPreOne for the before-connect preload.
     */
    private String interSP;
    private String interAC;
    private String interAD;
    private String interPreOne;

    public int getSplashTimeOut() {
        return splashTimeOut;
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    public boolean isLogAllowed() {
        return isLogAllowed;
    }

    public boolean isAdServerAllowed() {
        return isAdServerAllowed;
    }

    public boolean isAdmobActive() {
        return isAdmobActive;
    }

    public String getStoreVersion() {
        return storeVersion;
    }

    public boolean isUpdateForce() {
        return isUpdateForce;
    }

    public boolean isCheckIp() {
        return isCheckIp;
    }

    public String getUrl() {
        return url;
    }

    public int getTimerCounter() {
        return timerCounter;
    }

    public boolean isSplashActive() {
        return isSplashActive;
    }

    public String getInterSP() {
        return interSP;
    }

    public String getInterAC() {
        return interAC;
    }

    public String getInterAD() {
        return interAD;
    }

    public String getInterPreOne() {
        return interPreOne;
    }
}
