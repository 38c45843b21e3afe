/*
 * Tests three list adapters by building rows directly through getView or the view-holder calls
 * under a plain activity, then reading their TextViews. Taps are simulated with performClick and
 * captured by listeners that record the position.
 */
package com.cn.allenix.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.activity.WebViewActivity;
import com.cn.allenix.bean.AABean;
import com.cn.allenix.bean.MessageBean;
import com.cn.allenix.bean.PacketContactBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A bare activity is enough as the inflation context and as the source of started intents.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(act);

    /**
     * Reads the text of a row's TextView with the given id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aaRowsShowSentAndReceivedStatesAndReportTaps() {
        AABean sent = new AABean();
        sent.setSendCount("5");
        sent.setNotPayCstCount("2");
        sent.setSendCreatetime("20240102030405");
        AABean revoked = new AABean();
        revoked.setSendCount("3");
        revoked.setSendStatus("0");
        revoked.setSendCreatetime("2024-01-02 03:04:05");
        AABean toPay = new AABean();
        toPay.setRecStatus("0");
        toPay.setRecName("李四");
        toPay.setRecTrxAmout("12.5");
        toPay.setRecTime("20240102030405");
        AABean paid = new AABean();
        paid.setRecStatus("1");
        AAdapter a = new AAdapter(act);
        a.setData(Arrays.asList(sent, revoked, toPay, paid));
        List<String> taps = new ArrayList<>();
        a.setAADetailListener((position, isSent) -> taps.add(position + " " + isSent));
        View[] rows = new View[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = a.getView(i, null, parent);
        }
        // Send count 5 with 2 unpaid shows 3/5, so the figure is sendCount minus notPayCstCount. A
        // compact yyyyMMddHHmmss time shows as yy/MM/dd.
        assertEquals("(未完成3/5)", text(rows[0], R.id.tv_itemaa_twostate));
        assertEquals("24/01/02", text(rows[0], R.id.tv_itemaa_twotime));
        // sendStatus "0" marks a sent request as revoked, whatever its counts.
        assertEquals("已撤销", text(rows[1], R.id.tv_itemaa_twostate));
        assertEquals("AA收款待支付", text(rows[2], R.id.tv_itemaa_onestate));
        assertEquals("去付款", text(rows[2], R.id.tv_itemaa_onebutton));
        // A received request with recStatus "0" gets a pay button, and its amount is formatted to
        // two decimals, so 12.5 becomes 12.50; its time is shown as a weekday name.
        assertEquals("李四发起了AA收款, 你需要支付12.50元!", text(rows[2], R.id.tv_itemaa_oneinfo));
        assertEquals("星期二", text(rows[2], R.id.tv_itemaa_onetime));
        assertEquals("支付成功", text(rows[3], R.id.tv_itemaa_onestate));
        rows[0].findViewById(R.id.rl_itemaa_two).performClick();
        rows[2].findViewById(R.id.tv_itemaa_onebutton).performClick();
        // A sent row reports its tap through the rl_itemaa_two area with true, and a received row
        // reports through its button with false.
        assertEquals(Arrays.asList("0 true", "2 false"), taps);
    }

    @Test
    public void messageImageOpensItsPageInWebViewActivity() {
        MessageBean m = new MessageBean();
        m.setTitle("活动通知");
        m.setImageUrl("news.example/1");
        MessageAdapter a = new MessageAdapter(act);
        a.setData(Arrays.asList(m));
        a.setType("01");
        View row = a.getView(0, null, parent);
        assertEquals("活动通知", text(row, R.id.tv_itemmessage_info));
        row.findViewById(R.id.iv_itemmessage_url).performClick();
        Intent page = shadowOf(act).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        FrameLayout content = w.findViewById(android.R.id.content);
        assertEquals("http://news.example/1", shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());

        a.setType("02");
        // Type "02" hides the image view in a newly built row.
        assertEquals(View.GONE, a.getView(0, null, parent).findViewById(R.id.iv_itemmessage_url).getVisibility());
    }

    @Test
    public void packetContactRowsShowTheContactAndReportTheTap() {
        PacketContactBean c = new PacketContactBean();
        c.setName("王五");
        c.setPhone("13800000000");
        PacketContactAdapter a = new PacketContactAdapter(act, Arrays.asList(c));
        int[] selected = {-1};
        a.setListener(position -> selected[0] = position);
        // The RecyclerView holder is created and bound by hand, so no layout pass is needed to
        // read its views.
        PacketContactAdapter.MyViewHolder h = a.onCreateViewHolder(parent, 0);
        a.onBindViewHolder(h, 0);
        assertEquals("王五", h.name.getText().toString());
        assertEquals("13800000000", h.phone.getText().toString());
        h.packet.performClick();
        // A tap on the packet view reports the bound position, 0 here.
        assertEquals(0, selected[0]);
    }
}
