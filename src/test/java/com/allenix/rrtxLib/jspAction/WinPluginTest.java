/*
 * Tests winPlugin navigation among WalletMainActivity, FirstActivity, SecondActivity,
 * MyAccountActivity and other screens. Activities built with Robolectric stay alive together in
 * one process, so closing pages is checked through isFinishing on several instances at once.
 * Starts are read from the shadow's started-activity queue. endSDK on the InitMenuZip singleton
 * runs before each test.
 */
package com.allenix.rrtxLib.jspAction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allenix.rrtxLib.activity.*;
import com.cn.allenix.http.InitMenuZip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WinPluginTest {
    /**
     * Shared launch intent for every page built in these tests; it is only read, never changed.
     */
    private static final Intent URL = new Intent().putExtra("url", "p/p.html");

    @Before
    public void noPages() {
        InitMenuZip.getInstance().endSDK();
    }

    /**
     * Sends a win request and returns the next started intent, or null if the action started
     * nothing.
     */
    private static Intent win(JspBaseActivity a, String params) {
        PageBridge.send(a, "{\"className\":\"winPlugin\",\"methodName\":\"win\"," + params + "}");
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void openStartsTheNextLevelAndIsLoadRefreshesTheOpener() {
        WalletMainActivity main = Robolectric.buildActivity(WalletMainActivity.class, URL).setup().get();
        // With isLoad true, an OK result from FirstActivity makes the opener run
        // javascript:onBackRefreshPage(); PageBridge.idle runs the posted work first.
        Intent first = win(main, "\"action\":\"open\",\"url\":\"a/a.html\",\"isLoad\":true");
        assertEquals(FirstActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("a/a.html", first.getStringExtra("url"));
        shadowOf(main).receiveResult(first, Activity.RESULT_OK, null);
        PageBridge.idle();
        assertEquals("javascript:onBackRefreshPage()", shadowOf(PageBridge.webView(main)).getLastLoadedUrl());

        FirstActivity page = Robolectric.buildActivity(FirstActivity.class, URL).setup().get();
        Intent second = win(page, "\"action\":\"open\",\"url\":\"b/b.html\"");
        assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
        shadowOf(page).receiveResult(second, Activity.RESULT_OK, null);
        PageBridge.idle();
        assertTrue(shadowOf(PageBridge.webView(page)).getLastLoadedUrl().startsWith("file://"));
    }

    @Test
    public void closeFollowsBackIndex() {
        WalletMainActivity main = Robolectric.buildActivity(WalletMainActivity.class, URL).setup().get();
        String open = "\"action\":\"open\",\"url\":\"a/a.html\"";
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, win(main, open)).setup().get();
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, win(first, open)).setup().get();
        // backIndex 1 from SecondActivity finishes only that page.
        win(second, "\"action\":\"close\",\"backIndex\":1");
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing() || main.isFinishing());

        second = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        // A SecondActivity closing with backIndex 2 finishes itself and starts nothing, while
        // first is left running.
        assertNull(win(second, "\"action\":\"close\",\"backIndex\":2"));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());

        win(first, "\"action\":\"close\",\"backIndex\":0");
        assertTrue(first.isFinishing());
        assertFalse(main.isFinishing());

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, URL).setup().get();
        // From MyAccountActivity a close starts WalletMainActivity for backIndex 0 and 2 alike,
        // and the account page stays open.
        assertEquals(WalletMainActivity.class.getName(), win(account, "\"action\":\"close\",\"backIndex\":0").getComponent().getClassName());
        assertEquals(WalletMainActivity.class.getName(), win(account, "\"action\":\"close\",\"backIndex\":2").getComponent().getClassName());
        assertFalse(account.isFinishing());

        second = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        // backIndex 3 from a SecondActivity starts WalletMainActivity and finishes both that page
        // and the open account page.
        assertEquals(WalletMainActivity.class.getName(), win(second, "\"action\":\"close\",\"backIndex\":3").getComponent().getClassName());
        assertTrue(second.isFinishing() && account.isFinishing());
    }

    @Test
    public void closeOnTheWalletExitsOnASecondPressWithinTwoSeconds() {
        WalletMainActivity main = Robolectric.buildActivity(WalletMainActivity.class, URL).setup().get();
        // A close on the wallet only shows the press-again toast. After two seconds the next press
        // again only warns, while a third press straight after it finishes the activity.
        win(main, "\"action\":\"close\"");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        win(main, "\"action\":\"close\"");
        assertFalse(main.isFinishing());
        win(main, "\"action\":\"close\"");
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void winActionsOpenTheirScreensOrCloseThePages() {
        SecondActivity page = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        assertEquals(GestureActivity.class.getName(), win(page, "\"action\":\"gestureLogin\"").getComponent().getClassName());
        assertEquals(FingerActivity.class.getName(), win(page, "\"action\":\"fingerprintPay\"").getComponent().getClassName());
        Intent web = win(page, "\"action\":\"openWebView\",\"data\":\"<form/>\"");
        assertEquals(YinlianWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<form/>", web.getStringExtra("data"));
        Intent browser = win(page, "\"action\":\"openBrowser\",\"data\":\"http://127.0.0.1/help\"");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/help", browser.getDataString());

        SecondActivity a = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        SecondActivity b = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        SecondActivity c = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        // backIndex may come as a string; "2" finishes c and b but leaves a.
        win(c, "\"action\":\"backToIndex\",\"backIndex\":\"2\"");
        assertTrue(c.isFinishing() && b.isFinishing());
        assertFalse(a.isFinishing());

        // main finishes a and the earlier SecondActivity page, and closeWallet from a
        // FirstActivity finishes the wallet.
        win(a, "\"action\":\"main\"");
        assertTrue(a.isFinishing() && page.isFinishing());
        WalletMainActivity main = Robolectric.buildActivity(WalletMainActivity.class, URL).setup().get();
        win(Robolectric.buildActivity(FirstActivity.class, URL).setup().get(), "\"action\":\"closeWallet\"");
        assertTrue(main.isFinishing());
    }

    @Test
    public void hideCheckOutClosesEverySdkPage() {
        WalletMainActivity main = Robolectric.buildActivity(WalletMainActivity.class, URL).setup().get();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, URL).setup().get();
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, URL).setup().get();
        // hideCheckOut comes from checkOutPlugin, not winPlugin, yet finishes all three open
        // pages.
        PageBridge.send(second, "{\"className\":\"checkOutPlugin\",\"methodName\":\"hideCheckOut\"}");
        assertTrue(main.isFinishing() && first.isFinishing() && second.isFinishing());
    }
}
