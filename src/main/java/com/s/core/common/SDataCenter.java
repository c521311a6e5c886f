/*
 * Holds the SDK settings in a lazily created, process-wide singleton. load parses the config asset
 * once and fills apiUrl, appInfo, debug and platform. The setters store values that the server and
 * the device report later. The package-private fields let other classes in com.s.core.common read
 * those values directly.
 */
package com.s.core.common;

import android.content.Context;

import com.s.core.entity.SAppInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The SDK's settings: read once from the asset SResources/config.json, plus what the server and
 * the device hand in at run time.
 */
public final class SDataCenter {

    private static SDataCenter instance;

    /**
     * Set only after every field is parsed, so a failed load leaves it false and the next call to
     * load tries again.
     */
    private boolean loaded;
    private String apiUrl;
    private SAppInfo appInfo;
    private boolean debug;
    private JSONObject platform;

    String oaid;
    String vaid;
    String aaid;
    boolean useSpareURL;
    String policyUrl;
    String privacyUrl;
    boolean showProtocolDialog;
    private boolean netReportEnabled;

    public static synchronized SDataCenter getInstance() {
        if (instance == null) {
            instance = new SDataCenter();
        }
        return instance;
    }

    /**
     * The loaded check runs inside the synchronized method, so two threads cannot parse the asset
     * twice. Later calls return at once.
     */
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        try {
            InputStream is = context.getAssets().open("SResources/config.json");
            // The \A delimiter makes next return the whole stream as one token. An empty asset
            // throws NoSuchElementException, which ends up as the IllegalStateException below.
            JSONObject config = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            is.close();
            // api_url and app_code are required: getString throws when either is absent.
            // orientation defaults to 0 and debug to false.
            apiUrl = config.getString("api_url");
            appInfo = new SAppInfo(config.getString("app_code"), config.optInt("orientation"));
            debug = config.optBoolean("debug");
            platform = config.optJSONObject("platform");
            // A config without a platform object gets an empty one, so getPlatformSDKParams never
            // returns null after a successful load.
            if (platform == null) {
                platform = new JSONObject();
            }
            loaded = true;
        } catch (Exception e) {
            throw new IllegalStateException("SResources/config.json: " + e.getMessage(), e);
        }
    }

    /**
     * isDebug, getApiURL and getAppInfo do not call load. Before it runs they return false, null
     * and null.
     */
    public boolean isDebug() {
        return debug;
    }

    public String getApiURL() {
        return apiUrl;
    }

    public SAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Runs load first, so a bad asset surfaces here as an IllegalStateException.
     */
    public JSONObject getPlatformSDKParams(Context context) {
        load(context);
        return platform;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setShowProtocolDialog(boolean showProtocolDialog) {
        this.showProtocolDialog = showProtocolDialog;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        this.netReportEnabled = netReportEnabled;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }
}
