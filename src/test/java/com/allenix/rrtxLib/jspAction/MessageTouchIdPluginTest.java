/*
 * Robolectric tests for the message and touchIDPlugin bridge plugins, each run against a
 * WalletMainActivity built by PayPluginTest.wallet. call builds the request with
 * PayPluginTest.req, whose varargs alternate field names and values, and waits up to 5 seconds for
 * the answer. Fingerprint state is set on the shadow FingerprintManager and KeyguardManager before
 * the calls that depend on it.
 */
package com.allenix.rrtxLib.jspAction;

import static com.allenix.rrtxLib.jspAction.PayPluginTest.req;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContextWrapper;
import android.hardware.fingerprint.FingerprintManager;

import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MessageTouchIdPluginTest {
    private WalletMainActivity page;

    @Before
    public void open() {
        page = PayPluginTest.wallet();
    }

    private String call(String cls, String method, Object... params) throws Exception {
        return PageBridge.call(page, req(cls, method, params), 5000);
    }

    @Test
    public void messageShowsADialogOnThePageAndAToast() throws Exception {
        assertEquals("{\"data\":\"succ\"}", call("message", "showDialog", "msg", "Saved", "title", "Note"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getMessage());
        assertEquals("Note", shadowOf(dialog).getTitle());
        // The alert's context wraps the page activity itself, so the dialog belongs to that page.
        assertSame(page, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("{\"data\":\"succ\"}", call("message", "showToast", "msg", "Done"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchIdAnswersOneOnAFingerAndZeroOnCancel() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        String id = PageBridge.send(page, req("touchIDPlugin", "checkTouchId"));
        Dialog finger = ShadowDialog.getLatestDialog();
        assertTrue(finger.isShowing());
        ((ShadowFingerprintManager) Shadow.extract(page.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        assertEquals("{\"data\":{\"touchID\":\"1\"}}", PageBridge.await(page, id, 5000));
        assertFalse(finger.isShowing());

        id = PageBridge.send(page, req("touchIDPlugin", "checkTouchId"));
        // Cancelling answers touchID 0. Afterwards the shadow throws IllegalStateException on a
        // success, which shows no scan is still pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("{\"data\":{\"touchID\":\"0\"}}", PageBridge.await(page, id, 5000));
        ShadowFingerprintManager fingers = Shadow.extract(page.getSystemService(FingerprintManager.class));
        assertThrows(IllegalStateException.class, fingers::authenticationSucceeds);
    }

    @Test
    public void touchIdStatusIsOnOnlyOnceFingerprintPayIsChecked() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingers = Shadow.extract(page.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        shadowOf(page.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Even with a usable sensor the status starts at 0; checkPayPwd answers ok and turns it to
        // 1.
        assertEquals("{\"data\":{\"touchIdStatus\":\"0\"}}", call("touchIDPlugin", "getTouchIdStatus"));
        assertEquals("{\"data\":\"ok\"}", call("touchIDPlugin", "checkPayPwd"));
        assertEquals("{\"data\":{\"touchIdStatus\":\"1\"}}", call("touchIDPlugin", "getTouchIdStatus"));
    }
}
