/*
 * Drives the gesture password screens under Robolectric by synthesizing touches on each screen's
 * lock view and checking prompts, stored settings and started intents. Tests that need a stored
 * password or open flag write it through AssociationUtil before the screen reads it. Helpers start
 * an activity with a type extra and draw a path through node centres.
 */
package com.allenix.rrtxLib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allenix.rrtxLib.R;
import com.cn.allenix.util.ActionConstant;
import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> c, String type) {
        // setup runs create, start and resume, so the activity has read its intent and stored
        // settings before the test touches it.
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("type", type)).setup().get();
    }

    /** Draws through the nodes' centres (1..9 row by row), then lifts. */
    private static void draw(View lock, int... nodes) {
        // Uses the width for both axes as Lock9View does, so node n sits at column (n-1)%3 and row
        // (n-1)/3; in a 300 px view node 5 lands at (150, 150).
        float c = lock.getWidth() / 3f;
        int action = MotionEvent.ACTION_DOWN;
        for (int n : nodes) {
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c * ((n - 1) % 3) + c / 2, c * ((n - 1) / 3) + c / 2, 0));
            // Only the first point is ACTION_DOWN, which clears the view's path; later points are
            // MOVE events that extend it.
            action = MotionEvent.ACTION_MOVE;
        }
        // The UP coordinates do not matter; the event only makes the view report the path.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gestureScreenSwitchesOpenSetUpdateAndCancel() {
        ActivityController<GestureActivity> c = Robolectric.buildActivity(GestureActivity.class, new Intent(app, GestureActivity.class)).setup();
        GestureActivity g = c.get();
        ToggleButton open = g.findViewById(R.id.swich_open);
        assertFalse(open.isChecked());
        assertEquals(View.GONE, g.findViewById(R.id.tv_update).getVisibility());
        open.performClick();
        // With no gesture yet, turning the switch on opens the set screen with no type extra.
        Intent set = shadowOf(g).getNextStartedActivity();
        assertEquals(GestureSetActivity.class.getName(), set.getComponent().getClassName());
        assertNull(set.getStringExtra("type"));

        g.findViewById(R.id.swich_line).performClick();
        // Clicking swich_line stores "0" as the show flag.
        assertEquals("0", AssociationUtil.getIsShow(app));
        AssociationUtil.setIsOpenPass(app, "0");
        // pause and resume make the screen re-read the open flag, now "0", which shows the switch
        // as on.
        c.pause().resume();
        assertTrue(open.isChecked());
        g.findViewById(R.id.tv_update).performClick();
        assertEquals("update", shadowOf(g).getNextStartedActivity().getStringExtra("type"));
        open.performClick();
        assertEquals("cancel", shadowOf(g).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void setUpdateAndCancelTheGesture() {
        GestureSetActivity s = start(GestureSetActivity.class, null);
        // Setting takes the same pattern twice; the second matching draw stores "1235" and sets
        // the open flag to "0".
        draw(s.findViewById(R.id.lock_9_view), 1, 2, 3, 5);
        draw(s.findViewById(R.id.lock_9_view), 1, 2, 3, 5);
        assertTrue(s.isFinishing());
        assertEquals("0", AssociationUtil.getIsOpenPass(app));
        assertEquals("1235", AssociationUtil.getPass(app));

        s = start(GestureSetActivity.class, "update");
        // Update first checks the old pattern 1235, then takes the new one twice.
        for (int[] p : new int[][]{{1, 2, 3, 5}, {7, 8, 9, 6}, {7, 8, 9, 6}}) {
            draw(s.findViewById(R.id.lock_9_view), p);
        }
        assertTrue(s.isFinishing());
        assertEquals("7896", AssociationUtil.getPass(app));

        s = start(GestureSetActivity.class, "cancel");
        // Cancel needs the current pattern, 7896 after the update, and sets the flag to "1".
        draw(s.findViewById(R.id.lock_9_view), 7, 8, 9, 6);
        assertTrue(s.isFinishing());
        assertEquals("1", AssociationUtil.getIsOpenPass(app));
    }

    @Test
    public void shortMismatchedAndWrongOldPatternsShowTheirMessages() {
        GestureSetActivity s = start(GestureSetActivity.class, null);
        View lock = s.findViewById(R.id.lock_9_view);
        // Lock9View drops repeated nodes, so 1,2,1,3,2 gives "123", three nodes and too short.
        draw(lock, 1, 2, 1, 3, 2);
        assertEquals("至少连接4个点，请重新绘制", text(s, R.id.tv_prompt));
        draw(lock, 1, 2, 3, 5);
        assertEquals("请再次绘制手势密码", text(s, R.id.tv_prompt));
        // A second draw that differs from the first is rejected and the screen stays open.
        draw(lock, 1, 2, 3, 6);
        assertEquals("与上次绘制不一致，请重新绘制", text(s, R.id.tv_prompt));
        assertFalse(s.isFinishing());

        AssociationUtil.setIsOpenPass(app, "0");
        AssociationUtil.setPass(app, "1235");
        s = start(GestureSetActivity.class, "update");
        draw(s.findViewById(R.id.lock_9_view), 4, 5, 6, 9);
        // A wrong old pattern shows the remaining tries in update mode; in cancel mode it only
        // asks to redraw.
        assertEquals("原手势密码错误，还可以输入4次", text(s, R.id.tv_prompt));
        s = start(GestureSetActivity.class, "cancel");
        draw(s.findViewById(R.id.lock_9_view), 4, 5, 6, 9);
        assertEquals("原手势密码错误，请重新绘制", text(s, R.id.tv_prompt));
        assertFalse(s.isFinishing());
        assertEquals("0", AssociationUtil.getIsOpenPass(app));
    }

    @Test
    public void rightPatternOpensTheWalletPage() {
        AssociationUtil.setPass(app, "1235");
        // The menu id goes into ActionConstant's static map and into preferences with the same
        // value before the wallet page is built; finally removes the static entry so it does not
        // leak into later tests.
        ActionConstant.getMenuIds().put("000000002", "up-to-date");
        PrefUtils.putString(app, "000000002", "up-to-date");
        try {
            GestureLoginActivity l = start(GestureLoginActivity.class, null);
            draw(l.findViewById(R.id.lock__9view), 1, 2, 3, 5);
            assertTrue(l.isFinishing());
            Intent main = shadowOf(l).getNextStartedActivity();
            // The login screen's intent builds the wallet activity, whose web view must have
            // loaded the page for that id.
            WalletMainActivity w = Robolectric.buildActivity(WalletMainActivity.class, main).setup().get();
            assertTrue(shadowOf(w.bridgeWebView).getLastLoadedUrl().endsWith("/www/000000002/000000002.html"));
        } finally {
            ActionConstant.getMenuIds().remove("000000002");
        }
    }

    @Test
    public void exhaustedAttemptsRefuseTheRightPattern() {
        AssociationUtil.setPass(app, "1235");
        AssociationUtil.setIsOpenPass(app, "0");
        ActionConstant.getMenuIds().put("000000002", "up-to-date");
        PrefUtils.putString(app, "000000002", "up-to-date");
        try {
            GestureLoginActivity l = start(GestureLoginActivity.class, null);
            GestureSetActivity s = start(GestureSetActivity.class, "update");
            // After five wrong tries on each screen, the correct pattern no longer passes on
            // either.
            for (int i = 0; i < 5; i++) {
                draw(l.findViewById(R.id.lock__9view), 1, 5, 9);
                draw(s.findViewById(R.id.lock_9_view), 4, 5, 6, 9);
            }
            draw(l.findViewById(R.id.lock__9view), 1, 2, 3, 5);
            assertFalse(l.isFinishing());
            draw(s.findViewById(R.id.lock_9_view), 1, 2, 3, 5);
            assertEquals("错误次数过多，请重新登录", text(s, R.id.tv_prompt));
        } finally {
            ActionConstant.getMenuIds().remove("000000002");
        }
    }

    @Test
    public void wrongPatternsCountDownToTheExpiredDialog() {
        AssociationUtil.setPass(app, "1235");
        GestureLoginActivity l = start(GestureLoginActivity.class, null);
        View lock = l.findViewById(R.id.lock__9view);
        draw(lock, 1, 5, 9);
        // The first wrong try leaves 4; three more leave 1, still with no dialog.
        assertEquals("手势密码错误，还可以输入4次", text(l, R.id.tv_choose_password));
        for (int i = 0; i < 3; i++) {
            draw(lock, 1, 5, 9);
        }
        assertEquals("手势密码错误，还可以输入1次", text(l, R.id.tv_choose_password));
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth wrong try opens the expired dialog, and its OK button starts
        // WalletMainActivity.
        draw(lock, 1, 5, 9);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("手势密码失效\n请重新登录", ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        assertEquals(WalletMainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
