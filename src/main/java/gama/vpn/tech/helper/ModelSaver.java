/*
 * Persists three backend response objects by turning each into a JSON string in one private
 * preferences file, and turns that string back into the requested class on read. The save and get
 * pairs differ only in their key and type. A save replaces whatever that key held before.
 */
package gama.vpn.tech.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import gama.vpn.tech.GeneralAppApi.GetAdServerDTO;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.GeneralAppApi.GetServerDTO;

/**
 * Keeps the backend's server, app setting and ad server as Gson JSON in "model_saver". A getter
 * returns null when nothing was saved.
 */
public class ModelSaver {
    private static final String PREFS_NAME = "model_saver";
    private static final String SERVER_KEY = "server";
    private static final String APP_SETTING_KEY = "app_setting";
    private static final String AD_SERVER_KEY = "ad_server";

    public static void saveServer(Context context, GetServerDTO server) {
        save(context, SERVER_KEY, server);
    }

    public static GetServerDTO getServer(Context context) {
        return get(context, SERVER_KEY, GetServerDTO.class);
    }

    public static void saveAppSetting(Context context, GetAppSetting appSetting) {
        save(context, APP_SETTING_KEY, appSetting);
    }

    public static GetAppSetting getAppSetting(Context context) {
        return get(context, APP_SETTING_KEY, GetAppSetting.class);
    }

    public static void saveAdServer(Context context, GetAdServerDTO adServer) {
        save(context, AD_SERVER_KEY, adServer);
    }

    public static GetAdServerDTO getAdServer(Context context) {
        return get(context, AD_SERVER_KEY, GetAdServerDTO.class);
    }

    /**
     * A null model is written as the JSON text null, and get then reads it back as null.
     */
    private static void save(Context context, String key, Object model) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get right after a save sees the new value.
        getPrefs(context).edit().putString(key, new Gson().toJson(model)).apply();
    }

    private static <T> T get(Context context, String key, Class<T> type) {
        String json = getPrefs(context).getString(key, null);
        // Gson sets only the fields present in the stored JSON on a new instance of the given
        // class.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
