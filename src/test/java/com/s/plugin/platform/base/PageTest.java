/*
 * Tests the H5 pages. Each activity number maps to a page path under sdkh5activity and shares the
 * role query. 5 falls back to the home page, and 7 opens nothing. Discount and account-destroy
 * pages get their own urls. Every logged url masks the token, and an invalid role blocks pages
 * with a toast.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.s.stub.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PageTest extends SdkTestBase {

    /**
     * The expected urls start with this root, so it has to equal the API url SDataCenter loads in
     * these tests.
     */
    private static final String API = "http://127.0.0.1:18387/";
    /**
     * Role r1, server s1, the uid and the H5 token; the activity number is appended after acid=.
     */
    private static final String QUERY = "demo?roleid=r1&psid=s1&uid=u_player1&token=h5_t1&acid=";

    @Test
    public void pagesOpenTheirUrls() {
        loginWithRole();
        platform().openActivity(0);
        assertEquals(API + "sdkh5activity/point_store/" + QUERY + "0", PayTest.webUrl());
        platform().openActivity(1);
        assertEquals(API + "sdkh5activity/home/" + QUERY + "1", PayTest.webUrl());
        platform().openActivity(2);
        assertEquals(API + "sdkh5activity/drbigplan/" + QUERY + "2", PayTest.webUrl());
        // Number 5 falls back to the home page, while 7 opens no new dialog.
        platform().openActivity(5);
        assertEquals(API + "sdkh5activity/home/" + QUERY + "5", PayTest.webUrl());
        Dialog last = ShadowDialog.getLatestDialog();
        platform().openActivity(7);
        assertEquals(last, ShadowDialog.getLatestDialog());
        platform().openDiscountGift(3);
        assertEquals(API + "sdkh5activity/discount/" + QUERY + "3", PayTest.webUrl());
        platform().destroyAccount();
        // The destroy page uses the plain login token and the role name and level rather than the
        // H5 token.
        assertEquals(API + "demo/destory?roleid=r1&sid=s1&htuid=u_player1&role_level=10&role_name=hero&pfid=3387&token=t1",
                PayTest.webUrl());
        // Six logged urls show the token as ***, and no log line has a token in clear.
        assertEquals(6, ShadowLog.getLogsForTag("SSDK").stream().filter(i -> i.msg.contains("token=***")).count());
        assertFalse(ShadowLog.getLogsForTag("SSDK").stream().anyMatch(i -> i.msg.matches(".*token=[^*].*")));
    }

    @Test
    public void invalidRoleOpensNothing() {
        login();
        Map<String, String> role = role();
        role.put("roleName", "");
        platform().setRoleInfo(role);
        platform().openActivity(0);
        // An empty role name stops the page with a toast, and no dialog is opened.
        assertEquals("角色信息->角色名为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
