package com.fenbenor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierSuccTest {

    @Test
    public void showsTheAmountAndClosesOnConfirmOrBack() {
        for (int close : new int[]{R.id.btn_yes, R.id.tv_common_back}) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CashierSuccActivity.class).putExtra("orderAmt", "12.50");
            CashierSuccActivity c = Robolectric.buildActivity(CashierSuccActivity.class, i).setup().get();
            assertEquals("12.50", ((TextView) c.findViewById(R.id.tv_money)).getText().toString());
            assertEquals("支付结果", ((TextView) c.findViewById(R.id.tv_common_title)).getText().toString());
            assertFalse(c.isFinishing());
            c.findViewById(close).performClick();
            assertTrue(c.isFinishing());
        }
    }
}
