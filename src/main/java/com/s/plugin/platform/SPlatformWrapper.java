/*
 * Connects the TheeOperate SDK to the SBasePlatform hooks for SDK setup, login, logout handling,
 * role reporting and payment. startLogin runs initSdk while loggedIn is false. Otherwise it reuses
 * the SDK's current user or opens the SDK login, and in both cases the account and token go to
 * requestLoginVerify. The switch-account flag read in initSdk decides what an SDK logout does.
 * Role data is sent to the SDK again after each notifyResult, role-params call or role selection.
 */
package com.s.plugin.platform;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;
import com.thee.operate.api.TheeDataListener;
import com.thee.operate.api.TheeListener;
import com.thee.operate.api.TheeOperate;
import com.thee.operate.api.TheeOptions;
import com.thee.operate.api.TheeOrder;
import com.thee.operate.api.TheeRoleInfo;
import com.thee.operate.api.TheeUser;
import com.thee.operate.api.TheeUserListener;

import java.util.HashMap;
import java.util.Map;

public final class SPlatformWrapper extends SBasePlatform {

    /**
     * Set from is_switch_account in initSdk before the logout listener that reads it is
     * registered, so handleLogout reads it only after it has been set.
     */
    private String switchAccountFlag;

    private void handleLogout() {
        // With "1", the default, the session is ended and login reopens after 2000 ms; any other
        // value shows the restart dialog instead.
        if (switchAccountFlag.equals("1")) {
            logoutSession();
            // The delay is posted to the main looper, so startLogin runs on the UI thread
            // whichever thread delivered the logout.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLogin();
                }
            }, 2000);
        } else {
            showRestartDialog();
        }
    }

    private void uploadRoleInfo() {
        // Nothing is sent until role data exists.
        if (roleInfo == null) {
            return;
        }
        TheeRoleInfo info = new TheeRoleInfo();
        info.setServerId(roleInfo.serverId);
        info.setServerName(roleInfo.serverName);
        info.setRoleId(roleInfo.roleId);
        info.setRoleName(roleInfo.roleName);
        // The level is turned into text, so 12 becomes "12". The four fields this role data does
        // not carry are sent as "-1".
        info.setRoleLevel(roleInfo.roleLevel + "");
        info.setRoleCE("-1");
        info.setRoleStage("-1");
        info.setRoleRechargeAmount("-1");
        info.setRoleGuild("-1");
        TheeOperate.sendRoleInfo(info, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String message) {
                // A failed upload is only logged and is not retried.
                if (!success) {
                    Log.w("3387", "Role info upload failed: " + code + ", " + message);
                }
            }
        });
    }

    @Override
    public String getChannelId() {
        return "3387";
    }

    @Override
    public String getVersion() {
        return "1.12.3";
    }

    @Override
    public void onPlatformStart() {
        super.onPlatformStart();
        // Reports login success to the base class as soon as the platform starts.
        onLoginSuccess();
    }

    @Override
    public void startLogin() {
        super.startLogin();
        // The flag is set before branching, so it is already true when the init or login callbacks
        // fire.
        loginRequested = true;
        if (!loggedIn) {
            initSdk();
        } else {
            // An existing SDK session is reused without showing the SDK login screen.
            if (TheeOperate.isLogin()) {
                loginWithUser(TheeOperate.getUser());
            } else {
                TheeOperate.login(getActivity(), new TheeDataListener<TheeUser>() {
                    @Override
                    public void onResult(boolean success, int code, String message, TheeUser user) {
                        if (success) {
                            loginWithUser(user);
                        } else {
                            notifyLoginError(SErrorPlatform.loginFailed());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void notifyResult(int result) {
        super.notifyResult(result);
        uploadRoleInfo();
    }

    /**
     * The lifecycle overrides from here through onStop only forward to the base class and make no
     * SDK call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void showLoginUi() {
        // This goes through this class's notifyResult, so it also triggers a role-info upload.
        notifyResult(2);
    }

    @Override
    protected Map<String, String> buildPayParams() {
        return super.buildPayParams();
    }

    @Override
    protected void initSdk() {
        // Returns early only when both flags are set. When initialized is true but loggedIn is
        // false, the listener and SDK init run again.
        if (initialized && loggedIn) {
            return;
        }
        initialized = true;
        // Read before the listener is registered, and defaults to "1", the switch-account path.
        switchAccountFlag = sdkParams.optString("is_switch_account", "1");
        // game_key defaults to an empty string when missing, and orientation comes from the app
        // info.
        TheeOptions options = new TheeOptions.Builder(getActivity())
                .setGameId(getSdkParams().optString("game_key", ""))
                .setOrientation(getAppInfo().orientation)
                .compatNotch(true)
                .build();
        TheeOperate.setUserListener(new TheeUserListener() {
            @Override
            public void onLogout() {
                handleLogout();
            }
        });
        TheeOperate.init(getActivity(), options, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String message) {
                if (success) {
                    notifyInitSuccess();
                } else {
                    notifyInitFailed(SErrorPlatform.initFailed(message));
                }
            }
        });
    }

    @Override
    public void onRoleParams(Map<String, String> params) {
        super.onRoleParams(params);
        uploadRoleInfo();
    }

    private void loginWithUser(TheeUser user) {
        Map<String, String> params = new HashMap<>();
        params.put("account", user.getAccount());
        params.put("token", user.getToken());
        // The SDK account and token go to requestLoginVerify rather than being accepted directly.
        requestLoginVerify(params);
    }

    @Override
    public void logoutPlatform() {
        super.logoutPlatform();
        // The base-class logout runs first, then the SDK session is closed.
        TheeOperate.logout();
    }

    @Override
    public void onRoleSelected(String role) {
        super.onRoleSelected(role);
        uploadRoleInfo();
    }

    @Override
    protected void startOrderPayment(SPayOrder order) {
        // The order id comes from the order passed in; product, amount, server and role fields
        // come from payInfo, with the level sent as text.
        TheeOrder theeOrder = new TheeOrder(payInfo.productId, order.orderId, payInfo.amount)
                .serverId(payInfo.serverId)
                .serverName(payInfo.serverName)
                .roleId(payInfo.roleId)
                .roleName(payInfo.roleName)
                .roleLevel("" + payInfo.roleLevel);
        TheeOperate.recharge(getActivity(), theeOrder, new TheeListener() {
            @Override
            public void onResult(boolean success, int code, String message) {
                if (success) {
                    // Success triggers notifyRoleRefresh. Failure reports a general payFailed
                    // error without the SDK's code or message.
                    notifyRoleRefresh();
                } else {
                    notifyPayError(SErrorPlatform.payFailed());
                }
            }
        });
    }
}
