/*
 * Tests login and logout through the platform module. A verified login reports code 3 with the
 * user map and keeps it as the user info. A rejected token ends in code 4 and a toast. Logout
 * clears the user and logs in again later, unless the switch flag asks for a restart.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.stub.SdkTestBase;
import com.thee.operate.api.TheeOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginGivesTheVerifiedUser() {
        initSdk();
        awaitCode(1);
        // Before login there is no user info.
        assertNull(platform().getUserInfo());
        platform().login();
        Map<String, String> user = awaitCode(3);
        assertEquals("u_player1", user.get("uid"));
        assertEquals("t1", user.get("token"));
        assertEquals("0", user.get("isHoliday"));
        // The user map carries isHoliday "0" and has no "extend" key.
        assertFalse(user.containsKey("extend"));
        assertEquals("u_player1", platform().getUserInfo().get("uid"));
    }

    @Test
    public void rejectedTokenLogsInOnceMoreThenFails() {
        // An empty channel token makes the server reject the login.
        TheeOperate.chooseAccount("player1", "");
        initSdk();
        awaitCode(1);
        platform().login();
        assertEquals("30000", awaitCode(4).get("code"));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        // Exactly two login requests reach the server: the first rejection leads to one more
        // login, and the second rejection ends in code 4 with "30000".
        assertEquals(2, server.received.stream().filter(p -> "login".equals(p.get("path"))).count());
        assertFalse(codes.contains(3));
    }

    @Test
    public void logoutEndsTheSessionAndLogsInAgain() {
        login();
        codes.clear();
        platform().logoutPlatform();
        awaitCode(5);
        assertNull(platform().getUserInfo());
        // After logout the SDK logs in again by itself once the clock moves 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("u_player1", awaitCode(3).get("uid"));
    }

    @Test
    public void otherSwitchFlagAsksForARestart() throws Exception {
        // is_switch_account "0" makes logout show a restart dialog instead of reporting code 5.
        SDataCenter.getInstance().getPlatformSDKParams(activity).put("is_switch_account", "0");
        login();
        platform().logoutPlatform();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("切换账号成功,请重新启动游戏", shadowOf(dialog).getTitle());
        assertFalse(codes.contains(5));
    }
}
