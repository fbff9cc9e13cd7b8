package gama.vpn.tech.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The "Iranian user" flag and the run count live in "app_helper". Server ids and the retry number
 * come from what ModelSaver holds.
 */
public class ApplicationHelper {
    private static final String PREFS_NAME = "app_helper";
    private static final String IS_IRANIAN_KEY = "is_iranian";
    private static final String RUN_COUNT_KEY = "run_count";

    public static boolean getIsIranian(Context context) {
        return getPrefs(context).getBoolean(IS_IRANIAN_KEY, false);
    }

    public static void setIsIranian(Context context, boolean isIranian) {
        getPrefs(context).edit().putBoolean(IS_IRANIAN_KEY, isIranian).apply();
    }

    /**
     * The app's web store link, used as share text and as the store fallback.
     */
    public static String getShareUiString(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static int getRetryNumber(Context context) {
        return ModelSaver.getAppSetting(context).getRetryNumber();
    }

    public static int getRunCount(Context context) {
        return getPrefs(context).getInt(RUN_COUNT_KEY, 0);
    }

    public static void increaseRunCount(Context context) {
        getPrefs(context).edit().putInt(RUN_COUNT_KEY, getRunCount(context) + 1).apply();
    }

    public static String getServerId(Context context) {
        return ModelSaver.getServer(context).getId();
    }

    public static String getAdServerId(Context context) {
        return ModelSaver.getAdServer(context).getId();
    }

    /**
     * The AdMob application id the manifest declares, read from the application's meta-data as
     * the ad SDK reads it. Null if the package cannot be looked up.
     */
    public static String getAdmobAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
