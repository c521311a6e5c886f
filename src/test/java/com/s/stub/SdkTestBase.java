/*
 * Shared base for the SDK tests. Before each test it clears the SDK singletons, loads the data
 * center and starts SApiServer on the API url's port. It then resets TheeOperate and builds an
 * activity. initSdk records every reported code in order and its map. awaitCode, awaitRequest and
 * await step the main looper while real time passes, so asynchronous replies get handled. login
 * and loginWithRole chain these into the usual starting states.
 */
package com.s.stub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModuleManager;
import com.s.core.network.YGRequestCacheManager;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sy.framework.SYSDK;
import com.thee.operate.api.TheeOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts each test on a fresh SDK state, the API stand-in and a game activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SApiServer server;
    protected Activity activity;
    /**
     * codes keeps every code in arrival order, duplicates included, while results keeps only the
     * latest map for each code.
     */
    protected final List<Integer> codes = new ArrayList<Integer>();
    protected final Map<Integer, Map<String, String>> results = new HashMap<Integer, Map<String, String>>();

    @Before
    public void setUpSdk() throws Exception {
        // Nulls the static instance field of each singleton so a test does not start with objects
        // left by the previous one; this depends on the field being named instance.
        for (Class<?> type : new Class<?>[]{SDataCenter.class, SModuleManager.class, YGRequestCacheManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SDataCenter.getInstance().load(RuntimeEnvironment.getApplication());
        // The data center is loaded first because the server's port comes from its API url.
        server = new SApiServer(URI.create(SDataCenter.getInstance().getApiURL()).getPort());
        // Defaults for every test: account player1 with token t1, recharges unpaid, no role sent;
        // tests change these before initSdk.
        TheeOperate.chooseAccount("player1", "t1");
        TheeOperate.setRechargePaid(false);
        TheeOperate.sentRoleInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SIPlatformFinal platform() {
        return SModuleManager.getInstance().getModule(SIPlatformFinal.class);
    }

    /** SYSDK.init as the game calls it; every code it reports is kept. */
    protected void initSdk() {
        SYSDK.getInstance().init(activity, (code, data) -> {
            codes.add(code);
            results.put(code, data);
        });
    }

    protected Map<String, String> awaitCode(int code) {
        // The map returned is the latest one for that code, which may come from before the wait
        // unless codes was cleared.
        await(() -> codes.contains(code));
        return results.get(code);
    }

    protected void login() {
        initSdk();
        awaitCode(1);
        platform().login();
        awaitCode(3);
    }

    protected void loginWithRole() {
        login();
        platform().setRoleInfo(role());
        awaitRequest("role", "type", "role");
    }

    protected static Map<String, String> role() {
        Map<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", "10");
        role.put("vipLevel", "1");
        role.put("serverId", "s1");
        role.put("serverName", "S1");
        role.put("coinBalance", "100");
        role.put("isNewRole", "1");
        return role;
    }

    /** The last request that the API stand-in got on path with key set to value. */
    protected Map<String, String> awaitRequest(String path, String key, String value) {
        // A one-element array lets the lambda store its find, since captured locals must be
        // effectively final.
        Map<String, String>[] found = new Map[1];
        await(() -> {
            // received is filled from the server thread, so it is read under its own lock.
            synchronized (server.received) {
                for (Map<String, String> p : server.received) {
                    // The loop does not stop at a match, so the newest matching request wins.
                    if (path.equals(p.get("path")) && value.equals(p.get(key))) {
                        found[0] = p;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    protected static void await(Callable<Boolean> condition) {
        try {
            // Polls every 5 ms for up to 5000 ms of real time; idle runs only tasks already due,
            // so delayed tasks need idleFor instead.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            // An exception from the condition fails the test as an AssertionError rather than
            // being retried.
            throw new AssertionError(e);
        }
        // Reached only when 5000 ms pass without the condition holding.
        fail("timed out");
    }
}
