/*
 * Checks the alert dialogs ShowDialog builds over an activity, reading them back through
 * ShadowAlertDialog. The message dialog has a fixed title, the given message and a default
 * positive button, and it cannot be cancelled. The confirm dialog fills in default button text
 * when given nulls and closes on its negative button.
 */
package com.cn.allenix.plugins.ex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {

    @Test
    public void dialogsShowTheirTextAndDefaultButtons() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        new ShowDialog().showDialog("余额不足", act);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(d).getTitle().toString());
        assertEquals("余额不足", shadowOf(d).getMessage().toString());
        assertEquals("确定", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(d).isCancelable());

        // Null texts, listeners and activity extras still give a positive button with the default
        // label.
        new ShowDialog().showConfirmDialog("确定删除？", null, null, null, act, null, null);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so any dismissal queued by the click has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
