/*
 * Tests SDK start-up against the local SApiServer. The first test is a normal start with server
 * flags set and two requests waiting in the request cache. The second is a start whose game key is
 * empty.
 */
package com.s.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.core.network.YGRequest;
import com.s.core.network.YGRequestCacheManager;
import com.s.stub.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class StartTest extends SdkTestBase {

    @Test
    public void startReportsReadyAppliesServerFlagsAndShowsSplash() throws Exception {
        String api = SDataCenter.getInstance().getApiURL();
        server.newestVersion = "1.13.0";
        // Turns on network reporting and clearing of stored requests, and supplies the two page
        // urls the test later expects in SDataCenter.
        server.initFlags = new JSONObject().put("network_report_enable", 1).put("clean_history_request", 1)
                .put("privacy_url", "http://p/privacy").put("user_protocol_url", "http://p/protocol");
        YGRequestCacheManager cache = YGRequestCacheManager.getInstance();
        cache.init(activity);
        // One stored request targets a path the server answers and one a path that fails; the
        // cache has to end up empty either way.
        cache.saveRequest("kept", new YGRequest(api + "role", 2, Collections.singletonMap("type", "cached"), null));
        cache.saveRequest("failing", new YGRequest(api + "nowhere", 2, null, null));

        initSdk();
        // Codes 10 and then 1 arrive, in that order, before anything else is reported.
        assertEquals(Arrays.asList(10, 1), codes);
        assertEquals("1.13.0", awaitCode(12).get("version"));
        awaitRequest("role", "type", "cached");
        // The network report is the analytics request with event "network"; its url is the API
        // root and its code "200".
        Map<String, String> report = awaitRequest("analytics", "event", "network");
        assertEquals("200", report.get("code"));
        assertEquals(api, report.get("url"));
        SDataCenter data = SDataCenter.getInstance();
        assertEquals("http://p/privacy", data.privacyUrl);
        assertEquals("http://p/protocol", data.policyUrl);
        assertTrue(data.showProtocolDialog);
        await(() -> cache.getPendingRequests().isEmpty());

        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Advancing the main looper clock by 1500 ms adds the splash as a new ImageView just after
        // the views that were already there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View splash = content.getChildAt(views);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // After 2000 ms more the splash is hidden with GONE rather than removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void emptyGameKeyFailsInit() throws Exception {
        // An empty game_key makes init report code 2 with code "-2", and neither 10 nor 1 is ever
        // reported.
        SDataCenter.getInstance().getPlatformSDKParams(activity).put("game_key", "");
        initSdk();
        assertEquals("-2", awaitCode(2).get("code"));
        assertFalse(codes.contains(10));
        assertFalse(codes.contains(1));
    }
}
