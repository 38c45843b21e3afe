/*
 * Robolectric tests for payPlugin and sdkPayPlugin, and home of the req and wallet helpers that
 * the other plugin tests share. req builds a bridge request from a class, a method and alternating
 * key/value pairs. wallet builds and sets up a WalletMainActivity with an empty intent. The
 * cashier test runs through CashierManager against a local WalletServer stub, so it stops the
 * server and clears Constant.SERVER_URL when it ends.
 */
package com.allenix.rrtxLib.jspAction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allenix.rrtxLib.activity.*;
import com.allenix.rrtxLib.aliPay.PayResult;
import com.cn.allenix.receiver.PayResultCallback;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;
import com.fenbenor.CashierManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    /**
     * kv must hold an even count with String keys at even indexes; an odd count throws
     * ArrayIndexOutOfBoundsException when it reads the last value.
     */
    public static String req(String cls, String method, Object... kv) throws Exception {
        JSONObject o = new JSONObject().put("className", cls).put("methodName", method);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o.toString();
    }

    static WalletMainActivity wallet() {
        return Robolectric.buildActivity(WalletMainActivity.class, new Intent()).setup().get();
    }

    @Test
    public void followWxAsksWeChatForAuthUnlessAlreadyBound() throws Exception {
        WalletMainActivity a = wallet();
        PageBridge.send(a, req("payPlugin", "followWX", "customerNo", "c1"));
        // The started activity's extras are read back into a SendAuth.Req to check the requested
        // scope.
        SendAuth.Req auth = new SendAuth.Req();
        auth.fromBundle(shadowOf(a).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", auth.scope);

        // An openid stored under customerNo followed by followWXID, here c2followWXID, counts as
        // already bound: a toast is shown, nothing is started and no dialog stays open.
        PrefUtils.putString(a, "c2followWXID", "wx-openid");
        PageBridge.send(a, req("payPlugin", "followWX", "customerNo", "c2"));
        assertEquals("本机已经绑定了，无需重新绑定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aliPayOnTheCashierPageTellsTheMerchantItIsUnpaid() throws Exception {
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        try {
            CashierManager.getInstance().init("http://127.0.0.1:" + server.port() + "/");
            // A bare Activity acts as the merchant that calls the cashier; of the callbacks, only
            // aliPayResult records anything.
            Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
            PayResult[] paid = new PayResult[1];
            CashierManager.getInstance().callCashier(shop, new PayResultCallback() {
                public void aliPayResult(PayResult r) { paid[0] = r; }
                public void callCashierFail(String code, String msg) { }
                public void payFinish(JSONObject res) { }
            }, new JSONObject().put("merCstNo", "M100").put("merOrderNo", "O1").put("orderAmt", "9.90"));
            // callCashier contacts the stub server before it starts the cashier, so the test polls
            // up to 20 seconds for the started intent and then builds FirstActivity from it.
            assertTrue(PageBridge.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null, 20000));
            FirstActivity cashier = Robolectric.buildActivity(FirstActivity.class,
                    shadowOf(shop).getNextStartedActivity()).setup().get();
            PageBridge.send(cashier, req("sdkPayPlugin", "aliPay", "amount", "9.90", "goodsInf", "tea"));
            assertTrue(PageBridge.waitFor(() -> paid[0] != null, 10000));
            // The result status is checked only to differ from 9000. After PageBridge.idle, the
            // result's memo must be the latest toast.
            assertNotEquals("9000", paid[0].getResultStatus());
            PageBridge.idle();
            assertEquals(paid[0].getMemo(), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            // Clearing the shared SERVER_URL keeps later tests from reaching the stopped server's
            // port.
            Constant.SERVER_URL = "";
        }
    }

    @Test
    public void wxPayWithoutWeChatInstalledTellsThePage() throws Exception {
        WalletMainActivity a = wallet();
        PageBridge.send(a, req("sdkPayPlugin", "WXPay", "appid", "wx1", "partnerid", "1", "prepayid", "p"));
        // The test's name says WeChat is not installed here; in that case the page receives
        // WXCallBack('-1').
        assertEquals("javascript:WXCallBack('-1')", shadowOf(PageBridge.webView(a)).getLastLoadedUrl());
    }
}
