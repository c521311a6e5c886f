/*
 * Lists what the game can call on a platform plug-in: init with the game's activity, login and
 * logout, role reports, payment, certification, activity pages, account removal and getters.
 * _callback hands results back to the game.
 */
package com.s.core.plugin.platform;

import android.app.Activity;

import java.util.Map;

/**
 * The platform API that the game calls.
 */
public interface SIPlatformFinal {
    void init(Activity activity);

    void login();

    void logoutPlatform();

    void setRoleInfo(Map<String, String> roleInfo);

    void onRoleSelected(String role);

    void onRoleParams(Map<String, String> params);

    void updateRoleName(String roleName);

    void updateRoleLevel(int level);

    void pay(Map<String, String> payInfo);

    void checkCertification();

    void openActivity(int acid);

    void openDiscountGift(int acid);

    void destroyAccount();

    Map<String, String> getUserInfo();

    Map<String, String> getExtendInfo();

    String getChannelId();

    String getVersion();

    void _callback(int code, Map<String, String> data);
}
