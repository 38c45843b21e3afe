/*
 * Builds an on-screen keyboard from one inflated layout and collects what is typed into the shared
 * buffer `sb`. The constructor inflates the layout and calls `init`, which walks the view tree.
 * The walk gives each tagged button a click handler and records the letter and pay-digit buttons,
 * so the shuffles that follow have buttons to relabel. `param`'s `keyType` picks the visible pad:
 * "1" shows the shuffled digit pad, "2" the amount pad, and any other value leaves the layout's
 * own visibility. Every edit goes through `setInputHtmlVal`, which enforces `maxlength` and pushes
 * a length, masked dots or the raw amount to the page through `KeyPadUtil.callJS`. Confirm,
 * cancel, max-length and view clicks are reported to `OnButtonClickListener`.
 */
package com.cn.allenix.view.keyBoardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.allenix.util.CommonUtil;
import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.jspAction.KeyPadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordKeyBoard {
    private static final String TAG = "PasswordKeyBoard";
    /**
     * The "view" tag is matched only on views that are neither ViewGroups nor Buttons; such views
     * forward their clicks to onViewClicker.
     */
    private final static String VIEW_TAG_VIEW = "view";
    /**
     * The three letter tags mark the keyboard rows, and each row is shuffled separately from its
     * own fixed letter set.
     */
    public final static String VIEW_TAG_LETTER1 = "letter1";
    public final static String VIEW_TAG_LETTER2 = "letter2";
    public final static String VIEW_TAG_LETTER3 = "letter3";
    public final static String VIEW_TAG_NUMBER = "number";
    public final static String VIEW_TAG_123 = "123";
    public final static String VIEW_TAG_SYMBOL = "symbol";
    public final static String VIEW_TAG_PUNCTUATION = "punctuation";
    public final static String VIEW_TAG_ABC = "abc";
    public final static String VIEW_TAG_CAPS = "caps";
    public final static String VIEW_TAG_DEL = "del";
    public final static String VIEW_TAG_SPACE = "space";
    public final static String VIEW_TAG_CONFIRM = "confirm";
    public final static String VIEW_TAG_CANCLE = "cancle";
    public final static String VIEW_TAG_PAYNUM = "paynum";

    private LinearLayout ll_letters;
    private LinearLayout ll_number;
    private LinearLayout ll_symbol;
    private LinearLayout pay_keyPad;
    private LinearLayout amount_KeyPad;
    private View mView;
    /**
     * Tracks the current letter case; the caps key flips it and the abc key resets it to false
     * along with the icon.
     */
    private boolean isCaps;
    private ImageView iv_caps;
    public Context context;
    // keyType=1 数字密码键盘, 2 金额键盘
    public JSONObject param;

    /**
     * The single input buffer that every key handler edits, and it is public; confirm and cancel
     * leave it as it is.
     */
    public StringBuilder sb = new StringBuilder();
    /**
     * The four button lists stay empty until the tree walk fills them, so a shuffle called earlier
     * relabels nothing.
     */
    private List<Button> letterButtons1 = new ArrayList<>();
    private List<Button> letterButtons2 = new ArrayList<>();
    private List<Button> letterButtons3 = new ArrayList<>();
    private List<Button> numberButtons = new ArrayList<>();

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private OnButtonClickListener listener;
    private KeyPadUtil keyPadUtil;


    /**
     * keyPadUtil may be null, in which case callJS does nothing and no updates reach the page.
     */
    public PasswordKeyBoard(Context context, JSONObject jsonObject, KeyPadUtil keyPadUtil) {
        this.keyPadUtil = keyPadUtil;
        this.context = context;
        this.param = jsonObject;
        mView = View.inflate(context, R.layout.keyboard_password, null);
        init();
    }


    public void init() {
        ll_letters = (LinearLayout) mView.findViewById(R.id.ll_letter);
        ll_number = (LinearLayout) mView.findViewById(R.id.ll_number);
        ll_symbol = (LinearLayout) mView.findViewById(R.id.ll_symbol);
        pay_keyPad = (LinearLayout) mView.findViewById(R.id.pay_KeyPad);
        amount_KeyPad = (LinearLayout) mView.findViewById(R.id.amount_KeyPad);
        iv_caps = (ImageView) mView.findViewById(R.id.iv_caps);
        // The walk must run before the shuffle calls below, because it is what fills the button
        // lists they relabel.
        getAllViewsAndsetListener((ViewGroup) mView);
        setLetterForLetterButtons();
        try {
            // getString throws JSONException when keyType is absent; the catch only prints it, so
            // the layout's default visibility remains.
            if ("1".equals(param.getString("keyType"))) {
                // Only the password pad gets its digits shuffled; the amount pad keeps the digit
                // labels from the layout.
                setNumberForNumberButtons();
                ll_letters.setVisibility(View.INVISIBLE);
                ll_number.setVisibility(View.INVISIBLE);
                ll_symbol.setVisibility(View.INVISIBLE);
                amount_KeyPad.setVisibility(View.INVISIBLE);
                pay_keyPad.setVisibility(View.VISIBLE);
            }

            if ("2".equals(param.getString("keyType"))) {
                ll_letters.setVisibility(View.INVISIBLE);
                ll_number.setVisibility(View.INVISIBLE);
                ll_symbol.setVisibility(View.INVISIBLE);
                pay_keyPad.setVisibility(View.INVISIBLE);
                amount_KeyPad.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Depth-first recursion: a ViewGroup is always descended into, even one tagged "view", so it
     * never gets a click handler itself. EditText children are skipped. A Button whose tag is null
     * or matches none of the constants gets no handler.
     */
    private void getAllViewsAndsetListener(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                getAllViewsAndsetListener((ViewGroup) v);
            } else if (v instanceof EditText) {
                continue;
            } else if (v instanceof Button) {
                final Button b = (Button) v;
                String tag = (String) b.getTag();
                if (tag != null) {
                    // Every one of these character keys appends its own label. The letter-row and
                    // pay-digit tags are also recorded so their labels can be replaced later;
                    // number and symbol buttons keep their layout text.
                    if (VIEW_TAG_LETTER1.equals(tag) ||
                            VIEW_TAG_LETTER2.equals(tag) ||
                            VIEW_TAG_LETTER3.equals(tag) ||
                            VIEW_TAG_NUMBER.equals(tag) ||
                            VIEW_TAG_PAYNUM.equals(tag) ||
                            VIEW_TAG_SYMBOL.equals(tag)) {

                        if (tag.equals(VIEW_TAG_LETTER1)) {

                            letterButtons1.add(b);
                        } else if (tag.equals(VIEW_TAG_LETTER2)) {

                            letterButtons2.add(b);
                        } else if (tag.equals(VIEW_TAG_LETTER3)) {

                            letterButtons3.add(b);
                        } else if (tag.equals(VIEW_TAG_PAYNUM)) {

                            numberButtons.add(b);
                        }

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The label is read at click time, so it reflects the latest
                                // shuffle and case change.
                                final CharSequence text = b.getText();
                                // Amount mode rules, traced: on an empty buffer "." gives "0.". A
                                // further "." once the buffer holds a dot is ignored. "0" is
                                // ignored when the buffer is exactly "0". Any other key is
                                // appended only when CommonUtil.getWei returns false.
                                if ("2".equals(param.optString("keyType"))) {
                                    if (".".equals(text)) {
                                        if (TextUtils.isEmpty(sb)) {
                                            sb.append("0.");
                                            setInputHtmlVal();
                                        } else {
                                            if (!sb.toString().contains(".")) {
                                                sb.append(text);
                                                setInputHtmlVal();
                                            }
                                        }
                                    } else if ("0".equals(text) && !TextUtils.isEmpty(sb) && sb.toString().length() == 1 && sb.toString().startsWith("0")) {
                                        // 已有单个 0 时不再追加 0
                                    } else {
                                        if (!CommonUtil.getWei(sb.toString())) {
                                            sb.append(text);
                                            setInputHtmlVal();
                                        }

                                    }

                                } else {
                                    // In the other modes every key is appended unfiltered; the
                                    // length cap is applied afterwards in setInputHtmlVal.
                                    sb.append(text);
                                    setInputHtmlVal();
                                }

                            }
                        });

                    } else if (VIEW_TAG_123.equals(tag)) {
                        //123按钮
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The 123, punctuation and abc keys switch among the letter,
                                // number and symbol panels only; the pay and amount pads are not
                                // touched.
                                ll_letters.setVisibility(View.INVISIBLE);
                                ll_symbol.setVisibility(View.INVISIBLE);
                                ll_number.setVisibility(View.VISIBLE);

                            }
                        });

                    } else if (VIEW_TAG_PUNCTUATION.equals(tag)) {
                        //标点切换
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_letters.setVisibility(View.INVISIBLE);
                                ll_number.setVisibility(View.INVISIBLE);
                                ll_symbol.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (VIEW_TAG_CANCLE.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("val", sb.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Cancel only notifies a listener that has been set; the buffer is
                                // not cleared.
                                if (listener != null) {
                                    listener.onCancleClicked(v);
                                }
                            }
                        });
                    } else if (VIEW_TAG_CAPS.equals(tag)) {//大小写切换
                        // Rewrites the label of every letter button to the other case and swaps
                        // the caps icon, then flips isCaps to match.
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //全部变为小写
                                if (isCaps) {
                                    iv_caps.setImageDrawable(context.getResources().getDrawable(R.drawable.caps_1));

                                    for (Button button : letterButtons1) {
                                        button.setText(button.getText().toString().toLowerCase());
                                    }
                                    for (Button button : letterButtons2) {
                                        button.setText(button.getText().toString().toLowerCase());
                                    }
                                    for (Button button : letterButtons3) {
                                        button.setText(button.getText().toString().toLowerCase());
                                    }
                                }
                                //全部变为大写
                                else {
                                    iv_caps.setImageDrawable(context.getResources().getDrawable(R.drawable.caps_2));

                                    for (Button button : letterButtons1) {
                                        button.setText(button.getText().toString().toUpperCase());
                                    }
                                    for (Button button : letterButtons2) {
                                        button.setText(button.getText().toString().toUpperCase());
                                    }
                                    for (Button button : letterButtons3) {
                                        button.setText(button.getText().toString().toUpperCase());
                                    }
                                }
                                isCaps = !isCaps;
                            }
                        });
                    } else if (VIEW_TAG_CONFIRM.equals(tag)) {
                        // Confirm hands the current buffer text to the listener, if one is set,
                        // without clearing it.
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("val", sb.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.onConfirmClicked(v, sb.toString());
                                }

                            }
                        });
                    } else if (VIEW_TAG_SPACE.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Space is appended in every mode and skips the amount checks;
                                // only the maxlength cap applies.
                                sb.append(" ");
                                setInputHtmlVal();
                            }
                        });

                    } else if (VIEW_TAG_DEL.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The guard keeps an empty buffer from throwing; the page is still
                                // refreshed even when nothing was removed.
                                if (sb.length() > 0) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                                setInputHtmlVal();
                            }
                        });
                    } else if (VIEW_TAG_ABC.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reshuffling relabels the letters from the lowercase source
                                // arrays, which is why isCaps and the icon are reset to lowercase
                                // here.
                                setLetterForLetterButtons();
                                isCaps = false;
                                iv_caps.setImageDrawable(context.getResources().getDrawable(R.drawable.caps_1));
                                ll_letters.setVisibility(View.VISIBLE);
                                ll_symbol.setVisibility(View.INVISIBLE);
                                ll_number.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            } else if (VIEW_TAG_VIEW.equals(v.getTag())) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (!"1".equals(param.get("keyType"))) {
                                JSONObject json = new JSONObject();
                                json.put("val", sb.toString());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Forwards any click on a view tagged "view" to the listener's
                        // onViewClicker.
                        listener.onViewClicker(v);

                    }
                });
            }
        }

    }

    /**
     * Called after each edit. When the buffer exceeds maxlength, one trailing character is removed
     * and the page is not updated. Example: with maxlength 1, pressing "." in amount mode makes
     * "0.", which is trimmed back to "0". If maxlength is missing, the method returns early and
     * the added character stays.
     */
    public void setInputHtmlVal() {
        try {
            if (sb.length() > param.getInt("maxlength")) {
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // numPwdType is detected by a substring search over the whole JSON text. Only the
            // length and the field id are sent to writePsd, or to sytWritePsd when source is
            // "syt"; the digits themselves are not sent.
            if ("1".equals(param.optString("keyType")) && !(param.toString().contains("numPwdType"))) {
                if ("syt".equals(param.optString("source"))) {
                    callJS("sytWritePsd('" + sb.toString().length() + "','" + param.getString("id") + "')");
                } else {
                    callJS("writePsd('" + sb.toString().length() + "','" + param.getString("id") + "')");
                }
                // Reaching maxlength exactly, for example the sixth digit when maxlength is 6,
                // tells the listener input is complete.
                if (sb.toString().length() == param.optInt("maxlength")) {
                    JSONObject obj = new JSONObject();
                    obj.put("val", sb.toString());
                    listener.onMaxNum(mView);
                }
            } else if ("2".equals(param.optString("keyType"))) {
                // The amount pad sends the raw buffer text to setData4Native.
                String result = getResult();
                callJS("setData4Native('" + param.getString("id") + "','" + result + "')");
            } else {
                // Any other keyboard sends one "●" per character, so "ab1" is sent as "●●●".
                String result = StringUtils.leftPad("", sb.toString().length(), "●");
                callJS("setData4Native('" + param.getString("id") + "','" + result + "')");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every page update goes through here and silently does nothing without a KeyPadUtil.
     */
    private void callJS(String string) {
        if (null != keyPadUtil) {
            keyPadUtil.callJS(string);
        }
    }

    /**
     * Root of the inflated layout, for the host to place on screen.
     */
    public View getmView() {
        return mView;
    }

    /**
     * Each row draws from its letter set without replacement, so no letter repeats within a row. A
     * row must have no more buttons than letters (10, 9 and 7), or r.nextInt(0) throws
     * IllegalArgumentException; with fewer buttons some letters go unused.
     */
    public void setLetterForLetterButtons() {
        Random r = new Random();
        //  随机排列字母，不能重复
        {
            String[] letters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"};
            List<String> list = new ArrayList<String>(Arrays.asList(letters));

            for (Button b : letterButtons1) {
                // With one letter left the result equals nextInt(1), which is always 0, so the
                // random draw is simply skipped.
                if (list.size() == 1) {
                    b.setText(list.remove(0));
                    continue;
                }
                int i = r.nextInt(list.size());
                Log.i(TAG, "setLetterForLetterButtons: ........" + i);
                b.setText(list.get(i));
                list.remove(i);
            }
        }
        {
            String[] letters = {"a", "s", "d", "f", "g", "h", "j", "k", "l"};
            List<String> list = new ArrayList<String>(Arrays.asList(letters));

            for (Button b : letterButtons2) {
                if (list.size() == 1) {
                    b.setText(list.remove(0));
                    continue;
                }
                int i = r.nextInt(list.size());
                Log.i(TAG, "setLetterForLetterButtons: ........" + i);
                b.setText(list.get(i));
                list.remove(i);
            }
        }
        {
            String[] letters = {"z", "x", "c", "v", "b", "n", "m"};
            List<String> list = new ArrayList<String>(Arrays.asList(letters));

            for (Button b : letterButtons3) {
                if (list.size() == 1) {
                    b.setText(list.remove(0));
                    continue;
                }
                int i = r.nextInt(list.size());
                Log.i(TAG, "setLetterForLetterButtons: ........" + i);
                b.setText(list.get(i));
                list.remove(i);
            }
        }
    }

    /**
     * Deals the digits 0–9 across the pay-pad buttons with no repeats; the same rule applies, with
     * at most ten buttons.
     */
    public void setNumberForNumberButtons() {
        Random r = new Random();
        String[] letters = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        List<String> list = new ArrayList<String>(Arrays.asList(letters));

        for (Button b : numberButtons) {
            if (list.size() == 1) {
                b.setText(list.remove(0));
                continue;
            }
            int i = r.nextInt(list.size());

            Log.i(TAG, "setLetterForLetterButtons: ........" + i);
            b.setText(list.get(i));
            list.remove(i);
        }
    }

    /**
     * Returns the buffer as typed, unmasked, whatever the keyboard type.
     */
    public String getResult() {
        return sb.toString();
    }

    /**
     * onConfirmClicked receives the buffer text, onMaxNum fires when a numeric password reaches
     * maxlength, and onViewClicker receives clicks on views tagged "view".
     */
    public interface OnButtonClickListener {
        void onConfirmClicked(View v, String s);

        void onCancleClicked(View v);

        void onMaxNum(View v);

        void onViewClicker(View v);
    }
}
