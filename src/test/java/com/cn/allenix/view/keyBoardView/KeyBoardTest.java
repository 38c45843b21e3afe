/*
 * Tests the custom keyboards by finding their buttons in the view tree and clicking them.
 * NumKeyBoard shows a shuffled PIN pad in a popup. PasswordKeyBoardNative writes into a text
 * field, or into six dot views. PasswordKeyBoard runs amount and letter pads with their input
 * rules. The JSON options steer each keyboard: keyType differs per pad, maxlength caps the input
 * and numPwdType turns digits into dots.
 */
package com.cn.allenix.view.keyBoardView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /** The buttons under root whose tag or text is key, in layout order. */
    private static List<Button> keys(View root, String key) {
        List<Button> found = new ArrayList<>();
        // Walks children depth-first; a Button matches when either its tag or its text equals key.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(keys(((ViewGroup) root).getChildAt(i), key));
            }
        } else if (root instanceof Button && (key.equals(root.getTag()) || key.equals(((Button) root).getText().toString()))) {
            found.add((Button) root);
        }
        return found;
    }

    /**
     * Clicks the first match of each key, in turn, inside the pad with id pad, then returns the
     * keyboard's result.
     */
    private static String type(PasswordKeyBoard k, int pad, String... keys) {
        for (String key : keys) {
            keys(k.getmView().findViewById(pad), key).get(0).performClick();
        }
        return k.getResult();
    }

    @Test
    public void pinPadIsShuffledAndStopsAtSixDigits() {
        List<String> full = new ArrayList<>();
        NumKeyBoard board = NumKeyBoard.getInstance();
        board.setOnButtonClickListener(new PasswordKeyBoardNative.OnButtonClickListener() {
            public void onViewClicker(View v, String val) {
            }

            public void onConfirmClicked(View v, String val) {
            }

            public void onCancleClicked(View v) {
            }

            public void onMaxNum(View v, String val) {
                full.add(val);
            }
        });
        board.showPopupwindow(act, R.layout.activity_packet_send);
        // The shown popup is read back from the application shadow.
        PopupWindow window = shadowOf(act.getApplication()).getLatestPopupWindow();
        List<Button> digits = keys(window.getContentView(), "paynum");
        StringBuilder labels = new StringBuilder();
        for (Button b : digits) {
            labels.append(b.getText());
        }
        // Sorting the labels shows the ten digit keys hold 0 to 9 once each, whatever the shuffle.
        char[] sorted = labels.toString().toCharArray();
        Arrays.sort(sorted);
        assertEquals("0123456789", new String(sorted));
        // Seven clicks on a six-digit pad: onMaxNum fires once with the first six labels, and the
        // seventh click is ignored.
        for (int i = 0; i < 7; i++) {
            digits.get(i).performClick();
        }
        assertEquals(Arrays.asList(labels.substring(0, 6)), full);
        assertEquals(labels.substring(0, 6), board.getResult());
        board.hidePopupwindow();
        assertFalse(window.isShowing());
    }

    @Test
    public void nativeKeyboardsKeepTheirOwnListenerWithoutMaxlengthOrWithNumPwdType() throws Exception {
        List<String> seen = new ArrayList<>();
        TextView field = new TextView(act);
        // keyType 0 with no maxlength: each letter click goes both into field and to the caller's
        // listener.
        PasswordKeyBoardNative letters = new PasswordKeyBoardNative(act, new JSONObject("{\"keyType\":\"0\"}"), field,
                new PasswordKeyBoardNative.OnButtonClickListener() {
                    public void onViewClicker(View v, String val) {
                        seen.add(val);
                    }

                    public void onConfirmClicked(View v, String val) {
                    }

                    public void onCancleClicked(View v) {
                    }

                    public void onMaxNum(View v, String val) {
                    }
                });
        TextView[] dots = new TextView[6];
        for (int i = 0; i < 6; i++) {
            dots[i] = new TextView(act);
        }
        // keyType 1 with numPwdType 1, six dot views and no listener: a digit click shows a dot in
        // the first view instead of the digit.
        PasswordKeyBoardNative pin = new PasswordKeyBoardNative(act,
                new JSONObject("{\"keyType\":\"1\",\"maxlength\":6,\"numPwdType\":\"1\"}"), dots, null);
        Button letter = keys(letters.getmView(), "letter1").get(0);
        letter.performClick();
        assertEquals(letter.getText().toString(), field.getText().toString());
        assertEquals(Arrays.asList(letter.getText().toString()), seen);
        keys(pin.getmView(), "paynum").get(0).performClick();
        assertEquals("\u25cf", dots[0].getText().toString());
    }

    @Test
    public void amountKeysFollowTheAmountRules() throws Exception {
        JSONObject amount = new JSONObject("{\"keyType\":\"2\",\"maxlength\":9,\"id\":\"amt\"}");
        // Amount rules traced. A leading "." becomes "0.", a second "." is dropped and a third
        // decimal is refused, giving "0.51". A second leading zero is dropped. "12.3" is kept as
        // typed.
        assertEquals("0.51", type(new PasswordKeyBoard(act, amount, null), R.id.amount_KeyPad, ".", ".", "5", "1", "2"));
        assertEquals("0", type(new PasswordKeyBoard(act, amount, null), R.id.amount_KeyPad, "0", "0"));
        assertEquals("12.3", type(new PasswordKeyBoard(act, amount, null), R.id.amount_KeyPad, "1", "2", ".", "3"));
    }

    @Test
    public void inputStopsAtMaxlength() throws Exception {
        JSONObject letters = new JSONObject("{\"keyType\":\"0\",\"maxlength\":3,\"id\":\"pwd\"}");
        // With maxlength 3 the fourth key is ignored.
        assertEquals("123", type(new PasswordKeyBoard(act, letters, null), R.id.ll_number, "1", "2", "3", "4"));
    }
}
