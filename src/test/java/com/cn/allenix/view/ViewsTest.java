/*
 * Checks three custom views in a Robolectric activity. The letter index bar reports the letter
 * under a touch. The loading dialog reveals its spinner only after a delay.
 * DialogUtil.generalDialog shows the caller's button labels.
 */
package com.cn.allenix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allenix.rrtxLib.R;
import com.cn.allenix.util.DialogUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void abcTabReportsTheLetterUnderTheFinger() {
        AbcTabView tab = new AbcTabView(act);
        // Lays the bar out 540 px tall; a touch at y 100 must give "F" and one at y 530 must give
        // "#".
        tab.layout(0, 0, 20, 540);
        List<String> letters = new ArrayList<>();
        tab.setTrackListener(letters::add);
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 530}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] m : moves) {
            tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 5, m[1], 0));
        }
        // The move to 600, below the bar, reports nothing, and lifting the finger reports "-1".
        assertEquals(Arrays.asList("F", "#", "-1"), letters);
    }

    @Test
    public void loadingDialogShowsItsSpinnerAfterOneSecond() {
        Loading_Dialog_lf d = new Loading_Dialog_lf(act, R.style.MyDialogStyle);
        d.show();
        View loading = d.findViewById(R.id.ll_loading);
        // The spinner starts hidden; advancing the main looper by 1.1 s shows it and puts an
        // animation on rb_start.
        assertNotEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(d.findViewById(R.id.rb_start).getAnimation());
    }

    @Test
    public void generalDialogShowsTheCallersButtonTexts() {
        // The last two arguments are the cancel and ok texts, in that order.
        Dialog d = DialogUtil.generalDialog(act, false, "msg", null, null, "稍后", "去设置");
        assertEquals("稍后", ((TextView) d.findViewById(R.id.dialog_cancle)).getText().toString());
        assertEquals("去设置", ((TextView) d.findViewById(R.id.dialog_ok)).getText().toString());
    }
}
