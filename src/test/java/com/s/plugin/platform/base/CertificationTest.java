/*
 * Tests real-name certification. With certification on, the dialog checks its input and certifies
 * the account, and a later check on the same account answers "1" without a new dialog. With
 * certification off, or on without a dialog, a check answers "2".
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.s.core.ui.SCertificationDialog;
import com.s.stub.SdkTestBase;
import com.thee.operate.api.TheeOperate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CertificationTest extends SdkTestBase {

    /**
     * Clearing codes first makes awaitCode(13) wait for this check's result rather than return an
     * earlier one.
     */
    private String checkAndAwait() {
        codes.clear();
        platform().checkCertification();
        return awaitCode(13).get("result");
    }

    @Test
    public void dialogCertifiesTheAccount() {
        server.certifyOn = true;
        loginWithRole();
        platform().checkCertification();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SCertificationDialog);
        ((TextView) dialog.findViewById(android.R.id.text1)).setText("张三");
        dialog.findViewById(android.R.id.button1).performClick();
        // Clicking with only a name filled in shows a toast and leaves the dialog open.
        assertEquals("请输入姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(android.R.id.text2)).setText("1234");
        dialog.findViewById(android.R.id.button1).performClick();
        // The wrong id number is rejected asynchronously, so the test waits for the toast; the
        // dialog stays open.
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(android.R.id.text2)).setText("110101199001011234");
        dialog.findViewById(android.R.id.button1).performClick();
        // An 18-character id number completes certification with result "1", closes the dialog and
        // sends role info to the channel.
        assertEquals("1", awaitCode(13).get("result"));
        assertFalse(dialog.isShowing());
        assertNotNull(TheeOperate.sentRoleInfo);

        platform().login();
        // Logging in again gives a second code 3, and the next check answers "1" while the latest
        // dialog is still the old one.
        await(() -> codes.stream().filter(c -> c == 3).count() == 2);
        assertEquals("1", checkAndAwait());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void certificationOffOrWithoutDialogGivesTwo() {
        loginWithRole();
        // With certification off the result is "2"; turning it on without a dialog still gives "2"
        // and shows no dialog.
        assertEquals("2", checkAndAwait());
        server.certifyOn = true;
        server.certifyDialog = false;
        codes.clear();
        platform().login();
        awaitCode(3);
        assertEquals("2", checkAndAwait());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
