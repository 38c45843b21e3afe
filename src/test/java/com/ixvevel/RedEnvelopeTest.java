package com.ixvevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.activity.PageBridge;
import com.cn.allenix.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {
    private static final String CUSTOMER = "{\"customerNo\":\"6000000000000001\",\"mobileNo\":\"13800001111\"}";
    private WalletServer server;

    @Before
    public void start() throws Exception {
        server = WalletServer.start(0, new File("stubs/server/menus"));
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stop() {
        server.stop();
        Constant.SERVER_URL = "";
    }

    private PacketSendActivity send(String account, String amount) {
        PacketContactActivity contacts = Robolectric.buildActivity(PacketContactActivity.class,
                new Intent().putExtra("customerInfo", CUSTOMER)).setup().get();
        contacts.findViewById(R.id.ll_itpacket).performClick();
        PacketSendActivity send = Robolectric.buildActivity(PacketSendActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.et_constant)).setText(account);
        EditText typed = send.findViewById(R.id.et_amount);
        typed.setText(amount);
        shadowOf(send).setCurrentFocus(typed);
        send.findViewById(R.id.btn_putin).performClick();
        PageBridge.idle();
        return send;
    }

    private static void typePin() {
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> key = new ArrayList<>();
        for (String digit : "135790".split("")) {
            key.clear();
            pad.findViewsWithText(key, digit, View.FIND_VIEWS_WITH_TEXT);
            key.get(0).performClick();
        }
    }

    @Test
    public void redEnvelopeIsSentWithTheSixDigitPassword() {
        PacketSendActivity send = send("10000000001", "12.5");
        assertEquals("12.50", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
        typePin();
        assertTrue(PageBridge.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("红包已发送", ((TextView) sent.findViewById(R.id.dialog_msg)).getText().toString());
    }

    @Test
    public void serverRefusalIsShown() {
        send("10000000001", "0");
        typePin();
        assertTrue(PageBridge.waitFor(() -> "转账金额 amount 须大于零".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void emptyAccountOrAmountIsRefusedBeforeThePassword() {
        send("", "5");
        assertEquals("请输入转账账号", ShadowToast.getTextOfLatestToast());
        send("10000000001", "");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRowsNeedTheCustomerInfoToSend() {
        PacketContactActivity contacts = Robolectric.buildActivity(PacketContactActivity.class, new Intent()).setup().get();
        contacts.findViewById(R.id.ll_itpacket).performClick();
        assertEquals("账户同步失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacts).getNextStartedActivity());

        contacts = Robolectric.buildActivity(PacketContactActivity.class,
                new Intent().putExtra("customerInfo", CUSTOMER)).setup().get();
        ((RecyclerView) contacts.findViewById(R.id.rv_packet)).getChildAt(0).performClick();
        assertEquals(CUSTOMER, shadowOf(contacts).getNextStartedActivity().getStringExtra("customerInfo"));
    }
}
