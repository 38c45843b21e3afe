/*
 * Robolectric tests that each JspBaseActivity screen loads the right local page under the app's
 * files/web/www folder, and that screens turn return and back-key events into JavaScript calls.
 * The web helper builds and sets up an activity with an optional url extra, then returns the
 * shadow of the WebView that PageBridge finds in it, so each check reads that WebView's last
 * loaded URL or evaluated script. CashierManager and TempDataUtil are set through static calls
 * before the activity is built, because the screens read them while they start or resume.
 */
package com.allenix.rrtxLib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.allenix.rrtxLib.jspAction.TempDataUtil;
import com.cn.allenix.file.CopyFileTask;
import com.fenbenor.CashierManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static final String PAGE = "15000000/15000000.html";
    private final File www = new File(RuntimeEnvironment.getApplication().getFilesDir(), "web/www");

    /**
     * Passing null puts a null url extra on the intent, which leaves the screen to choose its own
     * default page.
     */
    private static ShadowWebView web(Class<? extends JspBaseActivity> cls, String url) {
        return shadowOf(PageBridge.webView(Robolectric.buildActivity(cls, new Intent().putExtra("url", url)).setup().get()));
    }

    @Test
    public void screensLoadTheirPage() {
        // With no url, WalletMainActivity and CashierRechargeActivity each fall back to their own
        // fixed page.
        assertEquals("file://" + www + "/sftSdk0000001/sftSdk0000001.html", web(WalletMainActivity.class, null).getLastLoadedUrl());
        assertEquals("file://" + www + "/sftSdk4000000/sftSdk4000000.html", web(CashierRechargeActivity.class, null).getLastLoadedUrl());
        for (Class<? extends JspBaseActivity> cls : new Class[]{WalletMainActivity.class, FirstActivity.class,
                SecondActivity.class, MyAccountActivity.class, CashierRechargeActivity.class}) {
            assertEquals("file://" + www + "/" + PAGE, web(cls, PAGE).getLastLoadedUrl());
        }
        // FirstlyActivity's page is expected on disk only after CopyFileTask has copied the web
        // files, so the copy runs before the screen is built; the last check confirms the file is
        // there.
        new CopyFileTask(RuntimeEnvironment.getApplication(), false).doSomeThing();
        assertEquals("file://" + www + "/000000001/000000001.html", web(FirstlyActivity.class, null).getLastLoadedUrl());
        assertTrue(new File(www, "000000001/000000001.html").exists());
    }

    @Test
    public void mySecondActivityLoadsItsMenuOnceDownloaded() throws Exception {
        // Port 0 lets the stub server take a free port, which is read back to point CashierManager
        // at it; the stub serves files from stubs/server/menus.
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        CashierManager.getInstance().init("http://127.0.0.1:" + server.port() + "/");
        ShadowWebView web = web(MySecondActivity.class, null);
        String url = "file://" + www + "/29000000/29000000.html";
        // The menu page arrives asynchronously, so the test polls for up to 20 seconds until the
        // WebView has loaded it.
        assertTrue(PageBridge.waitFor(() -> url.equals(web.getLastLoadedUrl()), 20000));
        server.stop();
        assertTrue(new File(www, "29000000/29000000.html").exists());
    }

    @Test
    public void mySecondActivityClosesItsProgressWhenTheMenuFails() throws Exception {
        // Starting and then stopping the server leaves a port where nothing listens, so the menu
        // request fails.
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        server.stop();
        CashierManager.getInstance().init("http://127.0.0.1:" + server.port() + "/");
        web(MySecondActivity.class, null);
        // The latest dialog right after setup is taken as the screen's progress dialog; the
        // failure path must dismiss it within 10 seconds.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(PageBridge.waitFor(() -> !progress.isShowing(), 10000));
    }

    @Test
    public void myAccountRefreshesOnReturnOnlyWhenAsked() {
        // With the flag set to false, a full pause-to-resume cycle must leave the originally
        // loaded page in place.
        TempDataUtil.setTempVal("refreshMyAccount", "false");
        ActivityController<MyAccountActivity> c =
                Robolectric.buildActivity(MyAccountActivity.class, new Intent().putExtra("url", PAGE)).setup();
        ShadowWebView web = shadowOf(PageBridge.webView(c.get()));
        c.pause().stop().restart().start().resume();
        assertEquals("file://" + www + "/" + PAGE, web.getLastLoadedUrl());
        TempDataUtil.setTempVal("refreshMyAccount", "true");
        // Once the flag is true, returning to the screen runs onBackRefreshPage and resets the
        // flag to false, so each request triggers one refresh.
        c.pause().stop().restart().start().resume();
        assertEquals("javascript:onBackRefreshPage()", web.getLastLoadedUrl());
        assertEquals("false", TempDataUtil.getTempVal("refreshMyAccount"));
    }

    @Test
    public void backKeyOnRechargePagesClosesRecharge() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // On the nSdk110000 page both screens consume the back key and evaluate closeRecharge; on
        // any other page, PAGE here, no script is evaluated.
        for (Class<? extends JspBaseActivity> cls : new Class[]{CashierRechargeActivity.class, FirstActivity.class}) {
            JspBaseActivity page = Robolectric.buildActivity(cls,
                    new Intent().putExtra("url", "nSdk110000/nSdk110000.html")).setup().get();
            assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals("javascript:closeRecharge()", shadowOf(PageBridge.webView(page)).getLastEvaluatedJavascript());
        }
        JspBaseActivity other = Robolectric.buildActivity(FirstActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(PageBridge.webView(other)).getLastEvaluatedJavascript());
    }
}
