/*
 * Immutable app identity read from config.json by SDataCenter.load. orientation is 0 when the
 * config omits it.
 */
package com.s.core.entity;

public class SAppInfo {

    public final String appCode;

    public final int orientation;

    public SAppInfo(String appCode, int orientation) {
        this.appCode = appCode;
        this.orientation = orientation;
    }
}
