/*
 * Caches one house ad as JSON in the ad_prefs shared preferences and binds it into a card on an
 * activity. fetchAdData refreshes the cache over HTTP with Volley only when it is missing or older
 * than the ad's own cacheTime, writing both the JSON and the fetch time. getAdData parses the
 * cache back into a NativeAd, which bindNativeAd shows for users flagged by
 * ApplicationHelper.getIsIranian. Fetching and binding are independent, so a bind before the first
 * fetch completes hides the card.
 */
package gama.vpn.tech.NewHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixlatia.org.R;

import gama.vpn.tech.helper.ApplicationHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdHelper {
    private static final String SHARED_PREFS_NAME = "ad_prefs";
    private static final String AD_DATA_KEY = "ad_data";
    private static final String AD_FETCH_TIME_KEY = "ad_fetch_time";
    private static String getAdUrl() {
        // Devices whose default language code is fa get a separate JSON feed; all others get the
        // default feed.
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            return "https://ads.example/ad-fa.json";
        }
        return "https://ads.example/ad.json";
    }

    public static void fetchAdData(final Context context ) {
        NativeAd nativeAd=getAdData(context);
        // Skips the network when the cached ad parses and has not expired. A cache that fails to
        // parse yields null and so forces a refetch.
        if(nativeAd!= null && !isAdExpired(context,nativeAd.getCacheTimeMinutes()) ){
            return;
        }
        String url=getAdUrl();

        // A new request queue is created on each fetch.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only store responses that carry a cache time
                            response.getInt("cacheTime");
                            // Only cacheTime was checked, so other missing fields surface later as
                            // a null from getAdData, which in turn triggers a refetch.
                            saveAdData(context, response.toString());
                            // The fetch time is written only after a response was stored, so
                            // failed fetches do not extend the cache.
                            saveFetchTime(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and any previously cached ad stays in place.
                error.printStackTrace();
            }
        });

        queue.add(jsonObjectRequest);
    }

    private static void saveAdData(Context context, String adData) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AD_DATA_KEY, adData);
        editor.apply();
    }

    private static void saveFetchTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(AD_FETCH_TIME_KEY, System.currentTimeMillis());
        editor.apply();
    }

    private static boolean isAdExpired(Context context, int cacheTimeInMinutes) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when no fetch was ever recorded, which makes the elapsed time huge and the
        // ad expired.
        long lastFetchTime = prefs.getLong(AD_FETCH_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();
        // For example, a cacheTime of 30 gives 30 * 60 * 1000 = 1,800,000 ms; a fetch 20 minutes
        // ago (1,200,000 ms) is still fresh.
        long cacheTimeInMillis = cacheTimeInMinutes * 60 * 1000L;

        // The comparison is strict, so an age exactly equal to the cache time still counts as
        // fresh; a cacheTime of 0 expires as soon as any time passes.
        return (currentTime - lastFetchTime) > cacheTimeInMillis;
    }

    public static NativeAd getAdData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String adData = prefs.getString(AD_DATA_KEY, null);
        if (adData != null) {
            try {
                JSONObject jsonObject = new JSONObject(adData);
                // Required fields use get* and throw when absent, which returns null. packageName
                // and url are optional and default to null.
                return new NativeAd(
                        jsonObject.getString("title"),
                        jsonObject.getString("description"),
                        jsonObject.getString("iconUrl"),
                        jsonObject.getString("ctaLabel"),
                        jsonObject.getInt("actionType"),
                        jsonObject.optString("packageName", null),
                        jsonObject.optString("url", null),
                        jsonObject.getInt("cacheTime"),
                        jsonObject.getBoolean("isActive")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void bindNativeAd(Activity activity ) {
        NativeAd nativeAd = getAdData(activity);
        CardView container=activity.findViewById(R.id.crdContainer);
        // The region check comes first; every rejection uses INVISIBLE, so the card keeps its
        // layout space.
        if(!ApplicationHelper.getIsIranian(activity)){
            container.setVisibility(View.INVISIBLE);
            return;
        }
        if(nativeAd== null){
            container.setVisibility(View.INVISIBLE);
            return;
        }
        if(!nativeAd.isActive()){
            container.setVisibility(View.INVISIBLE);
            return;
        }


        TextView title=activity.findViewById(R.id.txtTitle);
        TextView description=activity.findViewById(R.id.txtDescription);
        ImageView imageView=activity.findViewById(R.id.imgIcon);
        TextView cta=activity.findViewById(R.id.txtCta);

        title.setText(nativeAd.getTitle());
        description.setText(nativeAd.getDescription());
        // Glide loads the icon asynchronously and shows the placeholder until it arrives.
        Glide.with(activity)
                .load(nativeAd.getIconUrl())
                .placeholder(R.drawable.placeholder) // Optional placeholder
                .into(imageView);
        cta.setText(nativeAd.getCtaLabel());
        // The click handler keeps this NativeAd instance, so a newer cached ad only takes effect
        // after binding again.
        container.setOnClickListener(v -> handleAdAction(nativeAd,activity));
        container.setVisibility(View.VISIBLE);
    }

    private static void handleAdAction(NativeAd nativeAd, Context context) {
        // Action types other than 0 and 1 make a tap do nothing.
        switch (nativeAd.getActionType()) {
            case 0: // Play Store
                openPlayStore(nativeAd.getPackageName(),context);
                break;
            case 1: // URL
                openUrl(nativeAd.getUrl(),context);
                break;
        }
    }

    private static void openPlayStore(String packageName, Context context) {
        try {
            // Tries the market: scheme first and falls back to the Play Store web page when no app
            // handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starts the intent only when some activity resolves it; otherwise the tap is silently
        // ignored.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        }
    }
}
