package com.ixlatia.org.dto;

/**
 * Kind of a saved server. The app imports every server as a whole JSON config, so CUSTOM is the
 * only kind.
 */
public enum EConfigType {
    CUSTOM
}
