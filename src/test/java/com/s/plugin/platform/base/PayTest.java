/*
 * Tests pay. Invalid input fails before any order request. A created order goes to the channel,
 * and its outcome is code 8 or 7 depending on whether the channel reports it paid. A web order
 * opens a pay page, and payType 6 gives code 9. An uncertified account is sent to certification.
 * webUrl reads the page a dialog's WebView loaded and is shared with PageTest.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.s.core.ui.SCertificationDialog;
import com.s.stub.SdkTestBase;
import com.thee.operate.api.TheeOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * Price 6 times count 2 gives amount 12.0, and with coinRate 10 that is 120.0 coins.
     */
    private static Map<String, String> pay() {
        Map<String, String> pay = new HashMap<String, String>();
        pay.put("productPrice", "6");
        pay.put("productCount", "2");
        pay.put("coinRate", "10");
        pay.put("coinName", "元宝");
        return pay;
    }

    private Map<String, String> payAndAwait(Map<String, String> pay, int code) {
        codes.clear();
        platform().pay(pay);
        return awaitCode(code);
    }

    @Test
    public void payRunsTheOrderThroughTheChannelOrTheWeb() {
        loginWithRole();
        Map<String, String> invalid = pay();
        invalid.remove("productPrice");
        invalid.remove("coinRate");
        // Missing price and rate fail with code 8 before any order request; the message names
        // coinRate.
        assertEquals("支付信息中coinRate必须大于0", payAndAwait(invalid, 8).get("message"));
        assertNull(server.last("order"));

        // With the channel not paying, order o1 for 12.0 reaches the channel and the flow ends in
        // code 8 with "-4".
        assertEquals("-4", payAndAwait(pay(), 8).get("code"));
        Map<String, String> order = server.last("order");
        assertEquals("12.0", order.get("amount"));
        // productId joins a prefix, 0 and the amount; productName is amount times rate followed by
        // coinName.
        assertEquals("demo_0_12.0", order.get("productId"));
        assertEquals("120.0元宝", order.get("productName"));
        assertEquals("购买120.0元宝", order.get("productDesc"));
        assertEquals("o1", TheeOperate.lastOrder.orderId);
        assertEquals(12.0f, TheeOperate.lastOrder.amount, 0);

        TheeOperate.setRechargePaid(true);
        // When the channel reports the recharge paid, the same pay ends in code 7.
        payAndAwait(pay(), 7);

        Map<String, String> web = pay();
        // orderType "web" loads the order's pay page in a WebView dialog instead of going through
        // the channel.
        web.put("orderType", "web");
        platform().pay(web);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(webUrl().endsWith("/pay/o3"));

        Map<String, String> gift = pay();
        // payType "6" ends in code 9.
        gift.put("payType", "6");
        payAndAwait(gift, 9);
    }

    @Test
    public void uncertifiedAccountIsSentToCertification() {
        server.certifyOn = true;
        loginWithRole();
        // With certification required but not done, pay fails with "30104" and opens the
        // certification dialog.
        assertEquals("30104", payAndAwait(pay(), 8).get("code"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SCertificationDialog);
    }

    /** The url that the latest dialog's WebView loaded. */
    static String webUrl() {
        // The WebView is taken to be the first child of the latest dialog's content view.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
