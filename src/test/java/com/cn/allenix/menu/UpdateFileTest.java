package com.cn.allenix.menu;

import static org.junit.Assert.*;

import android.content.Context;

import com.allenix.rrtxLib.activity.PageBridge;
import com.cn.allenix.file.CopyFileTask;
import com.cn.allenix.util.ActionConstant;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;
import com.fenbenor.CashierManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A menu with id X lands at web/www/X/X.html under the app's files directory.
     */
    private final File www = new File(app.getFilesDir(), "web/www");
    private final List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Registers chksum for menuId, runs updateMenu with id 7 and blocks until a callback fires;
     * results read "ok 7" or "failed <type>".
     */
    private void update(String menuId, String chksum) {
        HashMap<String, String> ids = new HashMap<>();
        ids.put(menuId, chksum);
        ActionConstant.setMenuIds(ids);
        got.clear();
        new UpdateFile().updateMenu(app, menuId, 7, new UpDataMenuCallBack() {
            public void onUpDataMenuSuccess(String html, int id) { got.add("ok " + id); }
            public void onFailed(String err, int code, String type) { got.add("failed " + type); }
        });
        assertTrue(PageBridge.waitFor(() -> !got.isEmpty(), 20000));
    }

    @Test
    public void bundledPagesInstalledOnFirstUse() {
        // After the copy, the prefs hold Constant.ZIP under ZIPDATA alongside the installed bundle
        // page.
        new CopyFileTask(app, false).doSomeThing();
        assertTrue(new File(www, "000000001/000000001.html").exists());
        assertEquals(Constant.ZIP, PrefUtils.getString(app, "ZIPDATA", ""));
    }

    @Test
    public void menuDownloadedOnlyWhenItsChecksumChanged() throws Exception {
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        CashierManager.getInstance().init("http://127.0.0.1:" + server.port() + "/");
        File html = new File(www, "29000000/29000000.html");
        update("29000000", "c1");
        assertEquals("[ok 7]", got.toString());
        // Deleting the page and updating with the same checksum still reports ok but leaves the
        // file missing, showing no download took place.
        assertTrue(html.delete());
        update("29000000", "c1");
        assertEquals("[ok 7]", got.toString());
        assertFalse(html.exists());
        // A new checksum forces the download, which brings the page back.
        update("29000000", "c2");
        assertTrue(html.exists());
        // An id the stub does not know fails with type 001 and stores no pref under that id.
        update("nope", "c1");
        server.stop();
        assertEquals("[failed 001]", got.toString());
        assertEquals("", PrefUtils.getString(app, "nope", ""));
    }
}
