/*
 * Drives the cashier library end to end under Robolectric. It starts WalletServer, points
 * CashierManager at it, then runs gotoWallet, callCashier and callCashierRecharge in that order
 * from one plain Activity. After each call, await polls until a callback has called finish or the
 * library has started a page, and prints what happened. It then clears the shared done flag so the
 * next step waits afresh. The server is stopped only after the third step.
 */
package merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allenix.rrtxLib.aliPay.PayResult;
import com.cn.allenix.receiver.PayResultCallback;
import com.cn.allenix.receiver.WalletOpenCallback;
import com.fenbenor.CashierManager;
import com.fenbenor.RechargeResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import wallet.WalletServer;

/**
 * The merchant app's part, run under Robolectric against the stand-in wallet server:
 * mvn -B -q test -Dtest=MerchantExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {
    /**
     * Raised by finish and cleared by await. AtomicBoolean makes a set done from another thread
     * visible in await's polling loop.
     */
    private final AtomicBoolean done = new AtomicBoolean();

    @Test
    public void run() throws Exception {
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        // setup takes the activity through create, start and resume before the library is handed
        // it.
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        CashierManager cashier = CashierManager.getInstance();
        // The base URL uses the port that server.port() reports, not the 0 passed to start.
        cashier.init("http://127.0.0.1:" + server.port() + "/");

        Map<String, String> user = new HashMap<>();
        user.put("merCstNo", "M0001");
        user.put("telNo", "13800000000");
        user.put("merUserId", "U0001");
        cashier.gotoWallet(merchant, user, new WalletOpenCallback() {
            @Override
            public void onSuccess() {
                finish("gotoWallet onSuccess");
            }

            @Override
            public void onErr(String code, String msg) {
                finish("gotoWallet onErr " + code + " " + msg);
            }
        });
        await(merchant);

        // Copies the three user entries, so the order carries merCstNo, telNo and merUserId plus
        // merOrderNo O0001 and orderAmt 12.50.
        JSONObject order = new JSONObject(user);
        order.put("merOrderNo", "O0001").put("orderAmt", "12.50");
        cashier.callCashier(merchant, new PayResultCallback() {
            // aliPayResult and payFinish only print and never set done. After a successful
            // payment, await therefore ends on a started page or on its deadline.
            @Override
            public void aliPayResult(PayResult payResult) {
                System.out.println("aliPayResult " + payResult.getResultStatus());
            }

            @Override
            public void callCashierFail(String code, String msg) {
                finish("callCashierFail " + code + " " + msg);
            }

            @Override
            public void payFinish(JSONObject result) {
                System.out.println("payFinish " + result);
            }
        }, order);
        await(merchant);

        JSONObject recharge = new JSONObject();
        for (String key : new String[]{"merOrderNo", "orderType", "orderAmt", "mallId", "notifyUrl", "merUserId",
                "telNo", "authNotifyUrl", "remark", "cityCode", "signData"}) {
            // orderAmt gets 100.00 and mallId gets M0001; every other key gets its own name plus
            // -1, e.g. remark becomes remark-1.
            recharge.put(key, key.equals("orderAmt") ? "100.00" : key.equals("mallId") ? "M0001" : key + "-1");
        }
        // As with payment, only the failure callback ends the wait early; the finish and
        // authenticate callbacks just print.
        cashier.callCashierRecharge(merchant, new RechargeResultCallback() {
            @Override
            public void callCashierRechargeFinish(JSONObject result) {
                System.out.println("callCashierRechargeFinish " + result);
            }

            @Override
            public void callCashierRechargeFail(String msg) {
                finish("callCashierRechargeFail " + msg);
            }

            @Override
            public void callAuthenticateFinish(JSONObject info) {
                System.out.println("callAuthenticateFinish " + info);
            }
        }, recharge);
        await(merchant);
        server.stop();
    }

    /**
     * Called by the callbacks that end a step: it prints the outcome and raises done so await's
     * loop stops.
     */
    private void finish(String what) {
        System.out.println(what);
        done.set(true);
    }

    /** Idles the main looper until a callback or a page has come (at most 30 s), then prints the page. */
    private void await(Activity merchant) throws InterruptedException {
        // Deadline 30000 ms from now. The loop also stops on done or on the first started Intent.
        long end = System.currentTimeMillis() + 30000;
        Intent page = null;
        while (!done.get() && page == null && System.currentTimeMillis() < end) {
            // Runs work posted to the main thread, so callbacks or startActivity calls queued
            // there can take effect.
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(merchant).getNextStartedActivity();
            // Pause between polls so worker threads get time to answer.
            Thread.sleep(20);
        }
        // One more idle and check after the loop covers a page queued by the same callback that
        // set done, or one queued just as the deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
        if (page == null) {
            page = shadowOf(merchant).getNextStartedActivity();
        }
        if (page != null) {
            System.out.println("opened " + page.getComponent().getShortClassName() + " " + page.getStringExtra("url"));
        }
        // Cleared so the next step's await does not return at once.
        done.set(false);
    }
}
