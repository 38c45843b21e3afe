/*
 * Checks that HttpSimple.getNickName fetches a card number's nickname from the wallet stub server
 * and later answers the same request with the server gone. WalletServer.start(0, ...) takes a free
 * port, and CashierManager.init turns that port into the base URL.
 */
package com.cn.allenix.http;

import static org.junit.Assert.*;

import android.app.Activity;

import com.allenix.rrtxLib.activity.PageBridge;
import com.fenbenor.CashierManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class HttpSimpleTest {
    @Test
    public void nickNameComesFromServerThenFromCache() throws Exception {
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        CashierManager.getInstance().init("http://127.0.0.1:" + server.port() + "/");
        HttpSimple simple = new HttpSimple(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> got = new CopyOnWriteArrayList<>();
        simple.getNickName("6000000000001234", got::add);
        // The first answer arrives asynchronously, so the test polls for up to 20 s; only then is
        // the server stopped, so the second call has to work without it.
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
        server.stop();
        simple.getNickName("6000000000001234", got::add);
        // Both callbacks carry the same nickname, the second served while the server is down.
        assertEquals("[用户1234, 用户1234]", got.toString());
    }
}
