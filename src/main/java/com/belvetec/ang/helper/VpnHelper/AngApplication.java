/*
 * Application class that prepares shared state once per process and then tracks whether the app is
 * visible. onCreate keeps the context in a static field and initializes MMKV before both
 * VpnConditionManager classes. It then registers itself with ProcessLifecycleOwner, which calls
 * the two annotated handlers when the whole app moves to the background or back to the foreground.
 */
package com.belvetec.ang.helper.VpnHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.AdServerTimerHelper;
import gama.vpn.tech.helper.TimerHelper;

public class AngApplication extends MultiDexApplication implements LifecycleObserver {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Forces pref_last_version to -1, and writes only when it is not already -1.
        if (prefs.getInt("pref_last_version", 0) != -1) {
            prefs.edit().putInt("pref_last_version", -1).apply();
        }

        // MMKV is initialized before anything later in the process reads or writes MMKV storage.
        MMKV.initialize(this);

        VpnConditionManager.init(this);
        VpnConditionManagerNew.init(this);
        // These are process-level ON_STOP/ON_START events, so moving between this app's own
        // activities does not fire them.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Log.e("life", "onAppBackgrounded");
        // Going to the background clears the presence flag and starts both timers. The foreground
        // handler below reverses each step.
        MainApplication.isUserPresent = false;
        TimerHelper.beginTimerCount();
        AdServerTimerHelper.beginTimerCount();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Log.e("life", "onAppForegrounded");
        MainApplication.isUserPresent = true;
        TimerHelper.endTimerCount();
        AdServerTimerHelper.endTimerCount();

    }
}
