/*
 * Starts the SDK from onCreate, so this activity is the one SYSDK stores and later uses, for
 * example for analytics.
 */
package com.s.example;

import android.app.Activity;
import android.os.Bundle;

import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.Map;

/**
 * The game's part: starts the SDK and prints every code and map that it reports.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SYSDK.getInstance().init(this, new SYSDKListener() {
            @Override
            public void onCallback(int code, Map<String, String> data) {
                // A null map is printed as an empty string after the code.
                System.out.println("code " + code + " " + (data != null ? data : ""));
            }
        });
    }
}
