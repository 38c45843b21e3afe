/*
 * Tests menuPlugin, httpData and the myAccount window action against a WalletServer stub serving
 * stubs/server/menus. Constant.isUpDataZip is set to true before the wallet page is built, and
 * menus fetched from the server are expected as HTML files under the www path. Each test has its
 * own server on port 0, stopped in stop.
 */
package com.allenix.rrtxLib.jspAction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allenix.rrtxLib.activity.MyAccountActivity;
import com.allenix.rrtxLib.activity.PageBridge;
import com.allenix.rrtxLib.activity.WalletMainActivity;
import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ServerPluginTest {
    private WalletServer server;
    private WalletMainActivity page;

    @Before
    public void start() throws Exception {
        server = WalletServer.start(0, new File("stubs/server/menus"));
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
        Constant.isUpDataZip = true;
        page = Robolectric.buildActivity(WalletMainActivity.class, new Intent()).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends the raw request text, waits up to 10000 ms and returns "data", which is a String or a
     * JSONObject depending on the reply.
     */
    private Object call(String json) throws Exception {
        return new JSONObject(PageBridge.call(page, json, 10000)).get("data");
    }

    @Test
    public void menuPluginUpdatesMenusAndTellsWhetherTheyExist() throws Exception {
        // menuIsSucc answers "ok" once the menu exists on disk as 29000000/29000000.html under the
        // www path.
        assertEquals("ok", call("{\"className\":\"menuPlugin\",\"methodName\":\"menuIsSucc\",\"menuId\":\"29000000\"}"));
        assertTrue(new File(FilePathManager.getIntance(page).getWwwPath(), "29000000/29000000.html").exists());
        String exist = "{\"className\":\"menuPlugin\",\"methodName\":\"existMenu\",\"menuId\":\"";
        assertEquals("yes", ((JSONObject) call(exist + "000000002\"}")).get("isExist"));
        assertEquals("no", ((JSONObject) call(exist + "99999999\"}")).get("isExist"));
    }

    @Test
    public void httpDataPostsThePageParamsAndAnswersTheReplyOrTheFailure() throws Exception {
        String post = "{\"className\":\"httpData\",\"methodName\":\"post\",";
        // The request text is not one JSON object: the page params object is followed by the
        // action path and then a display-options object, all comma-separated.
        JSONObject reply = (JSONObject) call(post + "\"customerNo\":\"6001\"},\"FAPSystemAction.timestamp.do\","
                + "{\"isShow\":true,\"cancelable\":false}");
        assertEquals("0", reply.get("ResStatus"));
        assertTrue(reply.getJSONObject("ResData").has("FAPTimestamp"));
        // A path the stub does not serve is answered with the 404 error message string instead of
        // a reply object.
        assertEquals("服务器响应异常(404)", call(post + "\"menuId\":\"none\"},\"DownloadAction.downFile.do\""));
    }

    @Test
    public void myAccountLoadsItsMenuThenOpensTheAccountPage() {
        PageBridge.send(page, "{\"className\":\"winPlugin\",\"methodName\":\"win\",\"action\":\"myAccount\",\"url\":\"15000000/15000000.html\"}");
        // MyAccountActivity starts only after menu 15000000 is on disk, so the test polls for up
        // to 10 s.
        assertTrue(PageBridge.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
        Intent account = shadowOf(page).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("15000000/15000000.html", account.getStringExtra("url"));
        assertTrue(new File(FilePathManager.getIntance(page).getWwwPath(), "15000000/15000000.html").exists());
    }
}
