package com.ixlatia.org.dto;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * The proxy config as Gson maps it: each top-level key with its value kept as a parsed JSON tree,
 * in the original order, so writing it back gives the same JSON and nothing is dropped.
 */
public class V2rayConfig extends LinkedHashMap<String, JsonElement> {
}
