/*
 * Drives GameActivity through a whole session against the local SApiServer and the TheeOperate
 * channel: init, login, role, pay, certification, an H5 page and logout. Each step is a call on
 * the SIPlatformFinal module followed by run. run lets real time pass for the server thread while
 * stepping the main looper, so replies and delayed tasks get handled.
 */
package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.stub.SApiServer;
import com.thee.operate.api.TheeOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays one session of GameActivity against the stand-ins (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOneSession() throws Exception {
        SDataCenter.getInstance().load(RuntimeEnvironment.getApplication());
        // The data center has to be loaded before getApiURL, and the server listens on that url's
        // port so the SDK's requests reach it.
        SApiServer server = new SApiServer(URI.create(SDataCenter.getInstance().getApiURL()).getPort());
        // The channel account is chosen before the activity is built, since building it runs
        // onCreate and so SYSDK.init.
        TheeOperate.chooseAccount("player1", "token1");
        Robolectric.buildActivity(GameActivity.class).setup();
        run("init", 4000);
        SIPlatformFinal sdk = SModuleManager.getInstance().getModule(SIPlatformFinal.class);
        sdk.login();
        run("login", 500);
        Map<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", "10");
        role.put("vipLevel", "0");
        role.put("serverId", "s1");
        role.put("serverName", "Server 1");
        role.put("coinBalance", "0");
        role.put("isNewRole", "1");
        sdk.setRoleInfo(role);
        sdk.onRoleSelected("r1");
        run("role", 500);
        Map<String, String> pay = new HashMap<String, String>();
        pay.put("productPrice", "6");
        pay.put("productCount", "1");
        pay.put("coinRate", "10");
        pay.put("coinName", "元宝");
        sdk.pay(pay);
        run("pay", 500);
        sdk.checkCertification();
        run("certification", 500);
        sdk.openActivity(1);
        run("H5 page", 500);
        sdk.logoutPlatform();
        run("logout", 3000);
        // The server is only stopped here, after the last step, so it has to stay up for the whole
        // session.
        server.stop();
    }

    /** Keeps the main looper going for ms of its clock. */
    private static void run(String step, long ms) throws InterruptedException {
        System.out.println("-- " + step);
        // For 500 ms this is 10 rounds of a 50 ms real sleep plus a 50 ms clock step, so
        // background replies and main-thread timers both move forward.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
