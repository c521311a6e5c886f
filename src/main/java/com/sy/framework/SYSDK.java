/*
 * Single object through which the game starts the SDK. init stores the activity and listener,
 * loads the data center, and registers a platform wrapper as the SIPlatformFinal module before
 * initializing it. Other code reaches the game's listener through getListener. reportNetworkData
 * times one request and hands the result to analytics using the stored activity, so init has to
 * run first.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.module.SModuleManager;
import com.s.core.network.YGCallback;
import com.s.core.network.YGRequest;
import com.s.core.network.YGRequestExecutor;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.SPlatformWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to the SDK.
 */
public final class SYSDK {

    private static final SYSDK instance = new SYSDK();

    private SYSDKListener listener;

    private Activity activity;

    public static SYSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SYSDKListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The data center is loaded before the platform is built, and the wrapper is registered
        // before platform.init, so lookups of SIPlatformFinal find it from then on.
        SDataCenter.getInstance().load(activity);
        SPlatformWrapper platform = new SPlatformWrapper();
        SModuleManager.getInstance().registerModule(SIPlatformFinal.class, platform);
        platform.init(activity);
    }

    public SYSDKListener getListener() {
        return listener;
    }

    /**
     * Sends one GET to url and reports its HTTP status (-1 when unreachable) and time in ms.
     */
    public void reportNetworkData(final String url) {
        final long start = System.currentTimeMillis();
        // Elapsed time runs from start to whichever callback fires; a reply 120 ms later is sent
        // with time "120" and code "200".
        YGRequestExecutor.execute(new YGRequest(url, 1, null, new YGCallback() {
            @Override
            public void onSuccess(String content) {
                report(200);
            }

            @Override
            public void onFailure(int code, String message) {
                report(code);
            }

            private void report(int code) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("url", url);
                data.put("code", "" + code);
                data.put("time", "" + (System.currentTimeMillis() - start));
                SAnalytics.sendData(activity, "network", data, null);
            }
        }));
    }
}
