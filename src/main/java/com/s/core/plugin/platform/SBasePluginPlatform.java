/*
 * Keeps the activity given to init and forwards its lifecycle events to protected hooks that
 * subclasses override. Game calls such as login, pay and the role setters land in empty default
 * methods. Results go back to the game through _callback, which also starts the platform on code
 * 10. checkAppConfig needs SDataCenter.load to have run, because it reads the app code and the API
 * URL.
 */
package com.s.core.plugin.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;
import com.sy.framework.SYSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every platform plug-in: keeps the game's activity, follows its lifecycle and hands
 * results to the game.
 */
public abstract class SBasePluginPlatform {

    private Activity activity;

    public void init(final Activity activity) {
        this.activity = activity;
        // Each init call registers another set of callbacks on the application. Each set listens
        // only for the activity passed to that call, compared by identity.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Created and save-state events are dropped. onRestart, onActivityResult,
            // onBackPressed, onNewIntent and onRequestPermissionsResult receive nothing from this
            // registration.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) onStart();
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) onResume();
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) onPause();
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) onDestroy();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Only forwards to startLogin, which does nothing unless a subclass overrides it.
     */
    public void login() {
        startLogin();
    }

    /**
     * Hands the result to the game. Code 10 (channel SDK ready) then starts the platform.
     */
    public void _callback(int code, Map<String, String> data) {
        // The game is told first, so its listener sees code 10 before onPlatformStart runs.
        SYSDK.getInstance().getListener().onCallback(code, data);
        if (code == 10) {
            onPlatformStart();
        }
    }

    /**
     * Asks the server for the app's config; an update in the answer goes to onAppUpdate.
     */
    protected void checkAppConfig() {
        Map<String, String> params = new HashMap<String, String>();
        // Needs SDataCenter.load to have run; before that, getAppInfo is null.
        params.put("appcode", SDataCenter.getInstance().getAppInfo().appCode);
        params.put("version", getVersion());
        YGHttpClient.request(activity, 2, "config", params, new YGCallback() {
            @Override
            public void onSuccess(String content) {
                // Runs on the main thread. A reply that is not JSON, or has no data or no
                // data.update, triggers nothing.
                JSONObject data = new YGResponse(content).getData();
                JSONObject update = data != null ? data.optJSONObject("update") : null;
                if (update != null) {
                    onAppUpdate(new SAppUpdateInfo(update));
                }
            }

            // Failures are ignored, so no update is reported when the server cannot be reached.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public abstract String getChannelId();

    public abstract String getVersion();

    public void startLogin() {
    }

    public void onPlatformStart() {
    }

    public void logoutPlatform() {
    }

    public void onRoleParams(Map<String, String> params) {
    }

    public void onRoleSelected(String role) {
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
    }

    public void pay(Map<String, String> payInfo) {
    }

    public void updateRoleName(String roleName) {
    }

    public void updateRoleLevel(int level) {
    }

    public void openActivity(int acid) {
    }

    public void openDiscountGift(int acid) {
    }

    public void destroyAccount() {
    }

    public void checkCertification() {
    }

    /**
     * Receives the update found by checkAppConfig, on the main thread, and does nothing by
     * default.
     */
    public void onAppUpdate(SAppUpdateInfo appUpdateInfo) {
    }

    protected void release() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onBackPressed() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onRestart() {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    /**
     * Called when the tracked activity is destroyed. A subclass that overrides it must call super
     * to keep release running.
     */
    protected void onDestroy() {
        release();
    }
}
