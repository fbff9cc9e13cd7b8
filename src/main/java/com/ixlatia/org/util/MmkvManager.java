package com.ixlatia.org.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlatia.org.dto.ServerConfig;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

/**
 * Keeps the saved servers in one MMKV store: each server as Gson JSON under its own id, and the id
 * of the selected one under KEY_SELECTED_SERVER. Nulls are written too, so a config reads back
 * whole.
 */
public class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();

    private static final String KEY_SELECTED_SERVER = "SELECTED_SERVER";
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private MMKV serverStorage() {
        return MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * An empty guid stores the config under a new id; the first server saved becomes the selected
     * one. Returns the id used.
     */
    public String encodeServerConfig(String guid, ServerConfig config) {
        String key = guid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : guid;
        serverStorage().encode(key, gson.toJson(config));
        if (serverStorage().decodeString(KEY_SELECTED_SERVER) == null) {
            serverStorage().encode(KEY_SELECTED_SERVER, key);
        }
        return key;
    }

    public ServerConfig decodeSelectedServer() {
        String key = serverStorage().decodeString(KEY_SELECTED_SERVER);
        return key == null ? null : gson.fromJson(serverStorage().decodeString(key), ServerConfig.class);
    }

    /**
     * Forgets every server and the selection.
     */
    public void removeAllServer() {
        serverStorage().clearAll();
    }
}
