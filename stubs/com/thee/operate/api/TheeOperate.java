/*
 * Stand-in for the channel SDK (sign-in and billing), which cannot be had in this build. Only the
 * members that the plug-in calls, plus what a run uses to choose its account or mark payments paid.
 */
package com.thee.operate.api;

import android.app.Activity;

public final class TheeOperate {

    private static TheeUserListener userListener;
    private static String account;
    private static String token;
    private static TheeUser user;
    private static boolean paid;

    /** The last role info and order that reached the SDK, for a run to read. */
    public static TheeRoleInfo sentRoleInfo;
    public static TheeOrder lastOrder;

    /** Chooses the account that the next login signs in, and ends any session. */
    public static void chooseAccount(String account, String token) {
        TheeOperate.account = account;
        TheeOperate.token = token;
        user = null;
    }

    /** Only a test's own call marks recharges paid; they are unpaid otherwise. */
    public static void setRechargePaid(boolean paid) {
        TheeOperate.paid = paid;
    }

    public static void setUserListener(TheeUserListener listener) {
        userListener = listener;
    }

    public static void init(Activity activity, TheeOptions options, TheeListener listener) {
        if (options.gameId == null || options.gameId.length() == 0) {
            listener.onResult(false, 1, "game id is empty");
        } else {
            listener.onResult(true, 0, "");
        }
    }

    public static void login(Activity activity, TheeDataListener<TheeUser> listener) {
        if (account == null) {
            listener.onResult(false, 2, "no account", null);
            return;
        }
        user = new TheeUser(account, token);
        listener.onResult(true, 0, "", user);
    }

    public static boolean isLogin() {
        return user != null;
    }

    public static TheeUser getUser() {
        return user;
    }

    public static void logout() {
        user = null;
        if (userListener != null) {
            userListener.onLogout();
        }
    }

    public static void sendRoleInfo(TheeRoleInfo info, TheeListener listener) {
        sentRoleInfo = info;
        listener.onResult(true, 0, "");
    }

    public static void recharge(Activity activity, TheeOrder order, TheeListener listener) {
        lastOrder = order;
        listener.onResult(paid, paid ? 0 : 3, paid ? "" : "unpaid");
    }
}
