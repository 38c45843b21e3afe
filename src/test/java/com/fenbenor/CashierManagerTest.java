/*
 * Drives CashierManager's merchant entry points, gotoWallet, callCashier and callCashierRecharge,
 * against the WalletServer stub on a local port, and follows the wallet pages they open and the
 * demo pay calls. The test class is the pay, recharge and wallet-open callback, and it appends
 * each result as a short string to got, so the order and content of callbacks can be asserted.
 * serveAnswers moves the base URL to a second HTTP stub that returns canned or non-JSON bodies per
 * action, to drive the failure paths. Opened pages are built from the merchant's recorded intents
 * and checked for the local HTML they load.
 */
package com.fenbenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.allenix.rrtxLib.activity.FirstActivity;
import com.allenix.rrtxLib.activity.JspBaseActivity;
import com.allenix.rrtxLib.activity.PageBridge;
import com.allenix.rrtxLib.activity.WalletMainActivity;
import com.allenix.rrtxLib.aliPay.PayResult;
import com.allenix.rrtxLib.jspAction.PayPluginTest;
import com.allenix.rrtxLib.jspAction.ScanQrPluginTest;
import com.allenix.rrtxLib.jspAction.TempDataUtil;
import com.cn.allenix.receiver.PayResultCallback;
import com.cn.allenix.receiver.WalletOpenCallback;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.OffSetUtil;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class CashierManagerTest implements PayResultCallback, RechargeResultCallback, WalletOpenCallback {
    /**
     * A complete recharge order in lenient JSON; one test removes cityCode from it to trigger the
     * missing-key failure.
     */
    private static final String RECHARGE = "{merOrderNo:'R1',orderType:'1',orderAmt:'20',mallId:'M1',notifyUrl:'n',"
            + "merUserId:'u1',telNo:'13800001111',authNotifyUrl:'a',remark:'r',cityCode:'310000',signData:'s'}";
    /**
     * Copy-on-write because the test polls it while callbacks may append from another thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * The manager is a singleton, so each init changes the base URL for every later call in the
     * test.
     */
    private final CashierManager cm = CashierManager.getInstance();
    /**
     * Canned bodies keyed by action path without its leading slash, such as
     * "MenuAction.getMenuMac.do".
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private WalletServer server;
    private HttpServer stub;
    private Activity merchant;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which then forms the base URL.
        server = WalletServer.start(0, new File("stubs/server/menus"));
        cm.init("http://127.0.0.1:" + server.port() + "/");
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The answer stub exists only in tests that called serveAnswers.
        if (stub != null) stub.stop(0);
    }

    /** A server that answers each action from answers, else with a body that is not JSON. */
    private void serveAnswers() throws Exception {
        stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", x -> {
            // Unlisted actions get "busy", which does not parse as JSON.
            byte[] b = answers.getOrDefault(x.getRequestURI().getPath().substring(1), "busy").getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        stub.start();
        cm.init("http://127.0.0.1:" + stub.getAddress().getPort() + "/");
    }

    /** Waits for the n-th callback and checks the progress dialog is closed. */
    private String answered(int n) {
        assertTrue(PageBridge.waitFor(() -> got.size() >= n, 20000));
        // Pending main-thread work runs first, so a dismissal queued together with the callback
        // has taken effect before the dialog is checked.
        PageBridge.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return got.get(n - 1);
    }

    /**
     * Callbacks from the three interfaces; each records its name plus the codes or "no" field the
     * tests compare.
     */
    public void aliPayResult(PayResult r) { got.add("ali"); }
    public void callCashierFail(String code, String msg) { got.add("fail " + code + " " + msg); }
    public void payFinish(JSONObject o) { got.add("pay " + o.optString("no")); }
    public void callCashierRechargeFinish(JSONObject o) { got.add("recharge " + o.optString("no")); }
    public void callCashierRechargeFail(String msg) { got.add("rfail " + msg); }
    public void callAuthenticateFinish(JSONObject o) { got.add("auth " + o.optString("no")); }
    public void onSuccess() { got.add("ok"); }
    public void onErr(String code, String msg) { got.add("err " + code + " " + msg); }

    /**
     * Waits for the merchant to start an activity, checks its class and url extra, and builds it.
     * The web view must have loaded the existing file web/www/<menu>/<menu>.html.
     */
    private JspBaseActivity opened(Class<? extends JspBaseActivity> cls, String url, String menu) {
        assertTrue(PageBridge.waitFor(() -> shadowOf(merchant).peekNextStartedActivity() != null, 20000));
        Intent i = shadowOf(merchant).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        JspBaseActivity page = Robolectric.buildActivity(cls, i).setup().get();
        File html = new File(merchant.getFilesDir(), "web/www/" + menu + "/" + menu + ".html");
        assertEquals("file://" + html.getPath(), shadowOf(PageBridge.webView(page)).getLastLoadedUrl());
        assertTrue(html.exists());
        return page;
    }

    @Test
    public void flowsBeforeInitOnlyToast() {
        // An empty base URL counts as not initialized: each entry point shows a toast and opens no
        // dialog, no activity and no callback.
        cm.init("");
        cm.gotoWallet(merchant, new HashMap(), this);
        assertEquals("清先调用init()方法", ShadowToast.getTextOfLatestToast());
        cm.callCashier(merchant, this, new JSONObject());
        assertEquals("请先调用init()方法", ShadowToast.getTextOfLatestToast());
        cm.callCashierRecharge(merchant, this, new JSONObject());
        assertEquals("清先调用init()方法", ShadowToast.getTextOfLatestToast());
        PageBridge.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(merchant).getNextStartedActivity());
        assertTrue(got.isEmpty());
    }

    @Test
    public void gotoWalletLogsInAndOpensWalletHome() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("merCstNo", "M1");
        user.put("telNo", "13800001111");
        user.put("merUserId", "u1");
        // A complete user map logs in. onSuccess fires, customerInfo is stored from the stub's
        // answer, and the wallet home opens on menu sftSdk0000001.
        cm.gotoWallet(merchant, user, this);
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
        assertEquals("[ok]", got.toString());
        JSONObject customer = new JSONObject(TempDataUtil.getTempVal("customerInfo"));
        assertEquals("13800001111", customer.getString("mobileNo"));
        assertEquals("M1", customer.getString("accSystem"));
        JspBaseActivity home = opened(WalletMainActivity.class, null, "sftSdk0000001");
        assertTrue(new File(merchant.getFilesDir(), "web/www/000000001/000000001.html").exists());
        shadowOf(merchant.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String gath = new JSONObject(PageBridge.call(home, PayPluginTest.req("qrCodeUtil", "gathQR", "text",
                customer.getString("customerNo"), "money", "8.00", "rem", "tea"), 5000)).getJSONObject("data").getString("rqBmp");
        // The QR text is split on "&&&", and its fourth field decodes with deScanCode back to the
        // customer number.
        assertEquals(customer.getString("customerNo"), OffSetUtil.deScanCode(ScanQrPluginTest.decode(gath).split("&&&")[3]));
    }

    @Test
    public void gotoWalletRefusedSignReportsErr() {
        // An empty user map is refused by the stub's sign check; onErr gets its code and message,
        // the dialog closes and nothing opens.
        cm.gotoWallet(merchant, new HashMap(), this);
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
        assertEquals("[err 100005 验签失败：缺少商户号 merID]", got.toString());
        PageBridge.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }

    @Test
    public void unparsableOrLostAnswersReportFailure() throws Exception {
        serveAnswers();
        cm.callCashier(merchant, this, new JSONObject("{merCstNo:'M1'}"));
        // Non-JSON answers give code -1 to both callCashier and gotoWallet, and recharge fails on
        // the "busy" menu answer.
        assertTrue(answered(1).startsWith("fail -1 "));
        cm.gotoWallet(merchant, new HashMap(), this);
        assertTrue(answered(2).startsWith("err -1 "));
        cm.callCashierRecharge(merchant, this, new JSONObject(RECHARGE));
        assertTrue(answered(3).startsWith("rfail "));
        // A parsable but empty menu list still fails the recharge.
        answers.put("MenuAction.getMenuMac.do", "{ResData:{menuList:[]}}");
        cm.callCashierRecharge(merchant, this, new JSONObject(RECHARGE));
        assertTrue(answered(4).startsWith("rfail "));
        // With the stub stopped, the failed connection is reported as code 001.
        stub.stop(0);
        cm.gotoWallet(merchant, new HashMap(), this);
        assertEquals("err 001 网络连接失败", answered(5));
    }

    @Test
    public void unparsableLoginReportsFailure() throws Exception {
        serveAnswers();
        // The sign check passes but every other action answers "busy", so gotoWallet reports code
        // 001 rather than -1.
        answers.put("PublicAction.verifySignData.do", "{ResStatus:'0'}");
        answers.put("MenuAction.getMenuMac.do", "{ResData:{menuList:[]}}");
        cm.gotoWallet(merchant, new HashMap(), this);
        assertTrue(answered(1).startsWith("err 001 "));
        cm.callCashierRecharge(merchant, this, new JSONObject(RECHARGE));
        assertTrue(answered(2).startsWith("rfail "));
    }

    @Test
    public void callCashierOpensCashierWithPreOrderAndPageReportsPayment() throws Exception {
        cm.callCashier(merchant, this, new JSONObject("{merCstNo:'M1',telNo:'13800001111',merOrderNo:'O1',orderAmt:'9.90'}"));
        // A valid order opens the cashier page sftSdk4000000, with the url extra pointing at its
        // HTML.
        JspBaseActivity page = opened(FirstActivity.class, "sftSdk4000000/sftSdk4000000.html", "sftSdk4000000");
        // The page reads goodsInfo from session data: the merchant order number plus a preOrderNo
        // from the stub starting "PO".
        JSONObject goods = new JSONObject(PageBridge.call(page,
                "{\"className\":\"sessionData\",\"methodName\":\"getTemp\",\"key\":\"goodsInfo\"}", 5000)).getJSONObject("data");
        assertEquals("O1", goods.getString("merOrderNo"));
        assertTrue(goods.getString("preOrderNo").startsWith("PO"));
        // A PayFinished message from the page reaches payFinish carrying the page's "no" field.
        PageBridge.send(page, "{\"className\":\"sdkPayPlugin\",\"methodName\":\"PayFinished\",\"no\":\"O1\"}");
        assertEquals("[pay O1]", got.toString());
    }

    @Test
    public void callCashierRefusedPreOrderReportsFail() throws Exception {
        // A zero amount is refused at pre-order, and the stub's code and message come back through
        // callCashierFail.
        cm.callCashier(merchant, this, new JSONObject("{merCstNo:'M1',merOrderNo:'O1',orderAmt:'0'}"));
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
        assertEquals("[fail 100002 订单金额 orderAmt 须大于零]", got.toString());
    }

    @Test
    public void rechargeOpensRechargePageAndPageReportsResults() throws Exception {
        cm.callCashierRecharge(merchant, this, new JSONObject(RECHARGE));
        JspBaseActivity page = opened(FirstActivity.class, "nSdk110000/nSdk110000.html", "nSdk110000");
        // The recharge and authenticate results from the page reach their own callbacks, in the
        // order sent.
        PageBridge.send(page, "{\"className\":\"sdkPayPlugin\",\"methodName\":\"RechargeFinished\",\"no\":\"R1\"}");
        PageBridge.send(page, "{\"className\":\"sdkPayPlugin\",\"methodName\":\"AuthenticateFinished\",\"no\":\"R1\"}");
        assertEquals("[recharge R1, auth R1]", got.toString());
    }

    @Test
    public void rechargeMissingOrderKeyFails() throws Exception {
        JSONObject order = new JSONObject(RECHARGE);
        order.remove("cityCode");
        cm.callCashierRecharge(merchant, this, order);
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
        // The failure message names the missing key, and no page is started.
        assertTrue(got.get(0), got.get(0).matches("rfail .*cityCode.*"));
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }

    @Test
    public void finishAllAndCopyFilesFromAssets() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Every activity registered with addActivity is finished by finishAll.
        cm.addActivity(merchant);
        cm.addActivity(other);
        cm.finishAll();
        assertTrue(merchant.isFinishing() && other.isFinishing());
        File dir = new File(merchant.getFilesDir(), "copy");
        // Copies the asset folder wwwzip into files/copy; the copied zip must match the source
        // asset byte for byte.
        CashierManager.copyFilesFromAssets(merchant, "wwwzip", dir.getPath());
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/wwwzip/000000001.zip").toPath()),
                Files.readAllBytes(new File(dir, "000000001.zip").toPath()));
    }

    @Test
    public void wePayOpensPayCapableWeChatAndOutlivesUnparsableAnswer() throws Exception {
        // Builds an installed WeChat package carrying the SDK's own expected signature and pay
        // meta-data, so the pay request can be launched.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 570425345);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(merchant.getPackageManager()).installPackage(wx);
        WechatPayDemo.wePay(merchant);
        assertTrue(PageBridge.waitFor(() -> shadowOf(merchant).peekNextStartedActivity() != null, 20000));
        PayReq req = new PayReq();
        req.fromBundle(shadowOf(merchant).getNextStartedActivity().getExtras());
        // The pay request rebuilt from the started intent carries the stub's prepay id, which
        // starts with "wx".
        assertTrue(req.prepayId.startsWith("wx"));

        // Second run against the non-JSON stub: uncaught exceptions on any thread are collected
        // for up to 2 s, and none may occur and no activity may start.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        serveAnswers();
        WechatPayDemo.wePay(merchant);
        PageBridge.waitFor(() -> !crashes.isEmpty(), 2000);
        // The old handler is restored before asserting, so a failed assert cannot leave the
        // collector installed.
        Thread.setDefaultUncaughtExceptionHandler(old);
        assertEquals("[]", crashes.toString());
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }

    @Test
    public void demoOrdersArePostedToTheServer() throws Exception {
        // Records path plus request body and answers 404, so both demo posts are captured without
        // a usable reply.
        HttpServer rec = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rec.createContext("/", x -> {
            got.add(x.getRequestURI().getPath() + new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        rec.start();
        cm.init("http://127.0.0.1:" + rec.getAddress().getPort() + "/");
        WechatPayDemo.wePay(merchant);
        new WechatPayDemo().aliPay(merchant);
        assertTrue(PageBridge.waitFor(() -> got.size() == 2, 20000));
        rec.stop(0);
        // The two posts may arrive in either order, so they are sorted before matching the AliPay
        // and WeChat pay paths.
        Collections.sort(got);
        assertTrue(got.get(0).startsWith("/AliPayAction.selectAppID.do{"));
        assertTrue(got.get(1).startsWith("/PublicPayAction.wechatPay.do{"));
        for (String s : got) {
            // The body from the first brace on is the order JSON, with amount "0.01" and a
            // 13-digit order number.
            JSONObject order = new JSONObject(s.substring(s.indexOf('{')));
            assertEquals("0.01", order.getString("orderAmount"));
            assertTrue(order.getString("orderNo").matches("\\d{13}"));
        }
    }
}
