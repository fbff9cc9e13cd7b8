package com.belvetec.ang.helper.VpnHelper;

/**
 * Receives VpnConditionManager's state changes: connected and disconnected.
 */
public interface ConditionListener {
    void onConnected();
    void onDisConnected();
}
