/*
 * Robolectric tests for keyPadPlugin, which shows a native keypad popup over a SecondActivity
 * page. Typed input goes to the page as loaded javascript URLs and to the pending keyPad bridge
 * call. Each test sends a keyPad request with PageBridge.send, clicks keys on the latest popup
 * window, then reads the answer with PageBridge.await. keyType 1 is the PIN pad, 0 the letter pad
 * and 2 the amount pad.
 */
package com.allenix.rrtxLib.jspAction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.allenix.rrtxLib.activity.PageBridge;
import com.allenix.rrtxLib.activity.SecondActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class KeyPadPluginTest {
    /**
     * The prefix stops right after methodName, so each request appends its method name and fields
     * and closes the object.
     */
    private static final String PAD = "{\"className\":\"keyPadPlugin\",\"methodName\":";
    private SecondActivity page;
    private ShadowWebView web;

    @Before
    public void open() {
        page = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("url", "p/p.html")).setup().get();
        web = shadowOf(PageBridge.webView(page));
    }

    /**
     * Collects views in the latest popup whose text matches and clicks the first; if none matches,
     * keys.get(0) throws.
     */
    private void press(String text) {
        ArrayList<View> keys = new ArrayList<>();
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(keys, text, View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
    }

    @Test
    public void pinPadShowsTheCountAndReturnsTheEncryptedPinWhenFull() throws Exception {
        String id = PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"1\",\"id\":\"pwd\",\"maxlength\":6,\"isPwd\":true}");
        press("1");
        assertEquals("javascript:writePsd('1','pwd')", web.getLastLoadedUrl());
        // The sixth digit reaches maxlength 6, which closes the popup and completes the call with
        // an encrypted value that decodes to 256 bytes.
        for (String d : "23456".split("")) press(d);
        assertFalse(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());
        String val = new JSONObject(PageBridge.await(page, id, 3000)).getJSONObject("data").getString("val");
        assertEquals(256, Base64.getMimeDecoder().decode(val).length);
    }

    @Test
    public void letterPadKeepsMaxlengthShowsMasksAndReturnsTheValueOnClose() throws Exception {
        String id = PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"0\",\"id\":\"n\",\"maxlength\":3,\"isPwd\":false}");
        // Opening a pad first clears the field on the page.
        assertEquals("javascript:setData4Native('n','')", web.getLastLoadedUrl());
        Button letter = (Button) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()
                .findViewWithTag("letter1");
        // Four presses against maxlength 3 keep three characters. The page sees three mask dots
        // even though isPwd is false, while the value returned on the done key is unmasked.
        for (int i = 0; i < 4; i++) letter.performClick();
        assertEquals("javascript:setData4Native('n','●●●')", web.getLastLoadedUrl());
        press("完成");
        String val = new JSONObject(PageBridge.await(page, id, 3000)).getJSONObject("data").getString("val");
        assertEquals(letter.getText().toString() + letter.getText() + letter.getText(), val);
    }

    @Test
    public void amountPadShowsTheDigitsAndReturnsTheAmountOnClose() throws Exception {
        String id = PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"2\",\"id\":\"amt\",\"maxlength\":9,\"isPwd\":false}");
        for (String d : "1.5".split("")) press(d);
        assertEquals("javascript:setData4Native('amt','1.5')", web.getLastLoadedUrl());
        press("完成");
        String val = new JSONObject(PageBridge.await(page, id, 3000)).getJSONObject("data").getString("val");
        // The closing amount is formatted to two decimals, so 1.5 becomes 1.50, while the page was
        // shown the raw 1.5.
        assertEquals("1.50", val);
    }

    @Test
    public void amountPadTakesANumericKeyType() {
        // keyType given as the number 2 behaves the same as the string "2".
        PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":2,\"id\":\"amt\",\"maxlength\":9,\"isPwd\":false}");
        for (String d : "12".split("")) press(d);
        assertEquals("javascript:setData4Native('amt','12')", web.getLastLoadedUrl());
    }

    @Test
    public void hideKeyPadGivesTheAmountToTheKeyPadCall() throws Exception {
        String id = PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"2\",\"id\":\"amt\",\"maxlength\":9,\"isPwd\":false}");
        press("7");
        // hideKeyPad without an id completes the open keyPad call with the amount typed so far, so
        // 7 becomes 7.00.
        PageBridge.send(page, PAD + "\"hideKeyPad\"}");
        assertEquals("7.00", new JSONObject(PageBridge.await(page, id, 3000)).getJSONObject("data").getString("val"));
    }

    @Test
    public void hideKeyPadClosesTheKeyboardAndWithBackAnswersOk() throws Exception {
        PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"2\",\"id\":\"amt\",\"maxlength\":9,\"isPwd\":false}");
        // With an id, hideKeyPad closes the popup. hideKeyPadWithBack also closes it and answers
        // its own call with ok.
        PageBridge.send(page, PAD + "\"hideKeyPad\",\"id\":\"amt\"}");
        assertFalse(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());
        PageBridge.send(page, PAD + "\"keyPad\",\"keyType\":\"0\",\"id\":\"n\",\"maxlength\":3,\"isPwd\":false}");
        String id = PageBridge.send(page, PAD + "\"hideKeyPadWithBack\",\"id\":\"n\"}");
        assertFalse(shadowOf(page.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("{\"data\":\"ok\"}", PageBridge.await(page, id, 3000));
    }
}
