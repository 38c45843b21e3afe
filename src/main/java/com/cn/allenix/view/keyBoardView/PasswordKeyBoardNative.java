/*
 * Builds a custom on-screen keyboard from the keyboard_password layout and keeps everything typed
 * in one shared StringBuilder. The constructor inflates the layout. init then walks the view tree
 * once to bind a click handler to each tagged button, shuffles the letter keys and, for keyType
 * "1", the pay digit keys, and shows the panel that keyType selects. Most key presses edit the
 * buffer and then call setInputHtmlVal, which applies maxlength, notifies the listener and
 * refreshes either the single text view or, for keyType "1", a row of bullet slots. Confirm,
 * cancel and backdrop taps hand control back through OnButtonClickListener.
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
import android.widget.TextView;

import com.cn.allenix.util.CommonUtil;
import com.allenix.rrtxLib.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * keyType in param picks the mode. "1" shows the pay keypad with bullet slots, "2" shows the
 * amount keypad, and any other value uses the letter, number and symbol panels writing into
 * editText.
 */
public class PasswordKeyBoardNative {

    private static final String TAG = "PasswordKeyBoardNative";
    private Context context;
    private LinearLayout ll_letters;
    private LinearLayout ll_number;
    private LinearLayout ll_symbol;
    private LinearLayout pay_keyPad;
    private LinearLayout amount_KeyPad;
    private View mView;
    private OnButtonClickListener onButtonClickListener;
    /**
     * Text typed so far. Every input and delete handler edits it, and nothing in this class resets
     * it, so it survives confirm and cancel.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Filled in layout order by the tree walk. setLetterForLetterButtons labels only buttons
     * already in these lists, so the walk must run before the first shuffle.
     */
    private List<Button> letterButtons1 = new ArrayList<>();
    private List<Button> letterButtons2 = new ArrayList<>();
    private List<Button> letterButtons3 = new ArrayList<>();
    /**
     * Only buttons tagged "paynum" are collected here. Keys tagged "number" still type, but they
     * are never shuffled.
     */
    private List<Button> numberButtons = new ArrayList<>();
    private ImageView iv_caps;
    private boolean isCaps;//大小写切换，默认小写
    /**
     * Display used by every mode except "1". It stays null when the array constructor is used.
     */
    private TextView editText;
    /**
     * Bullet slots, used only in mode "1" and indexed by currentIndex. That index can reach 5, so
     * the array needs at least six entries.
     */
    private TextView[] textViewList;
    /**
     * Options read by this class: keyType, maxlength, and whether the JSON text contains
     * numPwdType.
     */
    JSONObject param;


    /**
     * Shows typed text in editText, so it suits every mode except "1".
     */
    public PasswordKeyBoardNative(Context context, JSONObject param, TextView editText, OnButtonClickListener onButtonClickListener) {
        this.context = context;
        this.param = param;
        // Must happen before init, which looks up every panel and button inside mView.
        mView = View.inflate(context, R.layout.keyboard_password, null);
        this.editText = editText;
        this.onButtonClickListener = onButtonClickListener;
        init();
    }

    /**
     * Only the mode "1" branches use textViewList. editText stays null here, so only mode "1"
     * avoids writing to it.
     */
    public PasswordKeyBoardNative(Context context, JSONObject param, TextView[] textViewList, OnButtonClickListener onButtonClickListener) {
        this.context = context;
        this.param = param;
        mView = View.inflate(context, R.layout.keyboard_password, null);
        this.textViewList = textViewList;
        this.onButtonClickListener = onButtonClickListener;
        Log.d(TAG, "onButtonClickListener: " + onButtonClickListener);
        init();
    }

    /**
     * Handlers read the field at click time, so a new listener takes effect on the next press
     * without rebinding.
     */
    public void setListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Call this once per instance: a second call appends every button to the lists again, the next
     * shuffle runs out of letters, and nextInt(0) throws. If keyType is missing, getString throws
     * after the letters are shuffled. The panels then keep their layout visibility and the pay
     * digits are not shuffled.
     */
    public void init() {
        ll_letters = (LinearLayout) mView.findViewById(R.id.ll_letter);
        ll_number = (LinearLayout) mView.findViewById(R.id.ll_number);
        ll_symbol = (LinearLayout) mView.findViewById(R.id.ll_symbol);
        pay_keyPad = (LinearLayout) mView.findViewById(R.id.pay_KeyPad);
        amount_KeyPad = (LinearLayout) mView.findViewById(R.id.amount_KeyPad);
        iv_caps = (ImageView) mView.findViewById(R.id.iv_caps);

        getAllViewsAndsetListener((ViewGroup) mView);//遍历keyboard下的所有控件并设置监听事件

        setLetterForLetterButtons();
        try {
            // Mode "1": randomize the pay digits and show only the pay keypad.
            if ("1".equals(param.getString("keyType"))) {
                setNumberForNumberButtons();

                ll_letters.setVisibility(View.INVISIBLE);
                ll_number.setVisibility(View.INVISIBLE);
                ll_symbol.setVisibility(View.INVISIBLE);
                amount_KeyPad.setVisibility(View.INVISIBLE);
                pay_keyPad.setVisibility(View.VISIBLE);
            }
            // Mode "2": shows only the amount keypad, whose digits keep their layout labels.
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
     * Marks non-button leaf views whose tap counts as cancel. Only the tree walk reads it.
     */
    private static final String VIEW_TAG_VIEW = "view";
    public static final String VIEW_TAG_LETTER1 = "letter1";
    public static final String VIEW_TAG_LETTER2 = "letter2";
    public static final String VIEW_TAG_LETTER3 = "letter3";
    public static final String VIEW_TAG_NUMBER = "number";
    public static final String VIEW_TAG_PAYNUM = "paynum";
    public static final String VIEW_TAG_123 = "123";
    public static final String VIEW_TAG_PUNCTUATION = "punctuation";
    public static final String VIEW_TAG_SYMBOL = "symbol";
    public static final String VIEW_TAG_ABC = "abc";
    public static final String VIEW_TAG_DEL = "del";
    public static final String VIEW_TAG_SPACE = "space";
    public static final String VIEW_TAG_CAPS = "caps";
    public static final String VIEW_TAG_CANCLE = "cancle";
    public static final String VIEW_TAG_CONFIRM = "confirm";


    /**
     * Depth-first walk. ViewGroups are only descended into, so a container tagged "view" never
     * gets a cancel handler.
     */
    private void getAllViewsAndsetListener(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                getAllViewsAndsetListener((ViewGroup) v);
            } else {
                // This branch keeps an EditText out of the "view"-tag branch below, so an input
                // field never acts as a cancel area.
                if (v instanceof EditText) {
                    // input fields get no key listener
                } else if (v instanceof Button) {
                    final Button b = (Button) v;
                    // The tag is cast to String, so a button with a non-string tag throws
                    // ClassCastException here. Untagged buttons are skipped.
                    String tag = (String) b.getTag();
                    if (tag == null) continue;
                    // All six character tags share one input handler. Only letter and paynum keys
                    // are stored for shuffling and case changes.
                    if (VIEW_TAG_LETTER1.equals(tag) || VIEW_TAG_LETTER2.equals(tag) || VIEW_TAG_LETTER3.equals(tag)
                            || VIEW_TAG_NUMBER.equals(tag) || VIEW_TAG_PAYNUM.equals(tag) || VIEW_TAG_SYMBOL.equals(tag)) {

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
                                // Reads the label at click time, so caps toggles and reshuffles
                                // are reflected in what gets typed.
                                CharSequence text = b.getText();
                                // Amount mode. On an empty buffer "." yields "0.". After "12" a
                                // "." yields "12.", and a second "." is then dropped. With the
                                // buffer exactly "0", another "0" is dropped, so "00" cannot form.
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
                                    } else if ("0".equals(text) && (!TextUtils.isEmpty(sb) && sb.toString().length() == 1 && sb.toString().startsWith("0"))) {
                                    } else if (CommonUtil.getWei(sb.toString())) {
                                    } else {
                                        // Reached only when the key is not ".", is not a second
                                        // leading zero, and CommonUtil.getWei returns false for
                                        // the current buffer.
                                        sb.append(text);
                                        setInputHtmlVal();
                                    }
                                } else if ("1".equals(param.optString("keyType"))) {
                                    // Mode "1": appends the digit and refreshes, then fills the
                                    // next bullet. currentIndex starts at -1 and is raised only
                                    // while below 5, so slots 0 to 5 fill. Example: pressing "4"
                                    // then "7" gives buffer "47", currentIndex 1, and bullets in
                                    // slots 0 and 1. From the seventh press on, no slot changes,
                                    // though the digit still reaches the buffer unless maxlength
                                    // trims it.
                                    sb.append(text);
                                    setInputHtmlVal();
                                    if (currentIndex >= -1 && currentIndex < 5) {
                                        // U+25CF, a filled circle, masks the digit.
                                        textViewList[++currentIndex].setText("\u25cf");
                                        flag = false;
                                        Log.d(TAG, "currentIndex:" + currentIndex + "  flag:" + flag);
                                    } else if (currentIndex == 5) {
                                        flag = true;
                                    }
                                } else {
                                    // Full keyboard: no filtering here. maxlength is applied
                                    // inside setInputHtmlVal.
                                    sb.append(text);
                                    setInputHtmlVal();
                                }
                            }
                        });
                    } else if (VIEW_TAG_123.equals(tag)) {
                        // Panel switches only change visibility. The buffer and caps state are
                        // left as they are.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_letters.setVisibility(View.INVISIBLE);
                                ll_symbol.setVisibility(View.INVISIBLE);
                                ll_number.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (VIEW_TAG_PUNCTUATION.equals(tag)) {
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
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("val", sb.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The cancel callback carries no text. The caller can still read
                                // the buffer through getResult.
                                if (onButtonClickListener != null)
                                    onButtonClickListener.onCancleClicked(v);
                            }
                        });
                    } else if (VIEW_TAG_CAPS.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isCaps describes the labels before this tap. Labels are
                                // rewritten in place, so the shuffled order is kept, and the flag
                                // flips only after all three rows have changed.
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
                                } else {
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
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("val", sb.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Passes the whole buffer without clearing it, so further keys
                                // extend the same text.
                                if (onButtonClickListener != null)
                                    onButtonClickListener.onConfirmClicked(v, sb.toString());

                            }
                        });
                    } else if (VIEW_TAG_SPACE.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Space goes through setInputHtmlVal like any key, so maxlength
                                // can drop it again.
                                sb.append(" ");
                                setInputHtmlVal();
                            }
                        });
                    } else if (VIEW_TAG_DEL.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mode "1" delete. The guard lets it run while currentIndex is 0
                                // or more. It removes the last digit and blanks the slot at
                                // currentIndex before decrementing. Example: "47" with
                                // currentIndex 1 becomes "4", slot 1 is blank, and currentIndex is
                                // 0. setInputHtmlVal is not called, so the listener hears nothing
                                // of the deletion.
                                if (param.optString("keyType").equals("1")) {
                                    if (currentIndex - 1 >= -1) {
                                        sb.deleteCharAt(sb.length() - 1);
                                        textViewList[currentIndex--].setText("");
                                    }
                                } else {
                                    // On an empty buffer nothing is removed, but the display still
                                    // refreshes and the listener is still notified.
                                    if (sb.length() > 0) {
                                        sb.deleteCharAt(sb.length() - 1);
                                    }
                                    setInputHtmlVal();
                                }
                            }
                        });
                    } else if (VIEW_TAG_ABC.equals(tag)) {
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reshuffle writes lowercase labels, so the caps flag and icon
                                // are reset to match.
                                setLetterForLetterButtons();
                                isCaps = false;
                                iv_caps.setImageDrawable(context.getResources().getDrawable(R.drawable.caps_1));
                                ll_letters.setVisibility(View.VISIBLE);
                                ll_symbol.setVisibility(View.INVISIBLE);
                                ll_number.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else if (VIEW_TAG_VIEW.equals(v.getTag())) {
                    // A tagged non-button view reports cancel. If keyType is absent, param.get
                    // throws first, and the catch below means no callback runs.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!"1".equals(param.get("keyType"))) {
                                    JSONObject object = new JSONObject();
                                    object.put("val", sb.toString());
                                }
                                if (onButtonClickListener != null)
                                    onButtonClickListener.onCancleClicked(v);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Index of the last filled bullet slot, -1 when none. The mode "1" input and delete handlers
     * share it.
     */
    private int currentIndex = -1;
    /**
     * Set true on a mode "1" key press when all six slots are already full, and false whenever a
     * slot fills.
     */
    private boolean flag = false;

    /**
     * Enforces "maxlength" (none when missing), then reports sb to the listener and updates the
     * display.
     */
    private void setInputHtmlVal() {
        try {
            // Runs right after one character was appended, so removing the last character undoes
            // just that key, and the listener is not told. Example: maxlength 6, "123456" plus "7"
            // gives length 7 > 6 and drops back to "123456". With no maxlength the limit is
            // Integer.MAX_VALUE and never trips.
            if (sb.length() > param.optInt("maxlength", Integer.MAX_VALUE)) {//如果键盘属性有最大值则进行判断
                if (sb.length() <= 0) {

                } else {
                    sb.deleteCharAt(sb.length() - 1);
                }
            } else {
                if (onButtonClickListener != null) {
                    Log.d(TAG, "onButtonClickListener:setInputHtmlVal");
                    // The view argument is always null here. Only the text is meaningful.
                    onButtonClickListener.onViewClicker(null, sb.toString());
                } else {
                    Log.d(TAG, "onButtonClickListener: " + onButtonClickListener);
                }
                // param.get throws if keyType is absent. The catch below then skips the display
                // update, but the listener has already received the text.
                if ("1".equals(param.get("keyType"))) {
                    // Fires only when the length equals maxlength exactly and the JSON text has no
                    // "numPwdType" anywhere, as a key or a value. Example: with maxlength 6, the
                    // sixth digit makes "123456" and calls onMaxNum(mView, "123456"). If maxlength
                    // is absent, optInt returns 0, which a non-empty buffer never matches.
                    if (!param.toString().contains("numPwdType") && sb.toString().length() == param.optInt("maxlength")) {//如果键盘属性有最大值则进行判断
                        JSONObject object = new JSONObject();
                        object.put("val", sb.toString());
                        onButtonClickListener.onMaxNum(mView, sb.toString());
                    }
                } else if ("2".equals(param.get("keyType"))) {
                    // getResult returns the buffer unchanged, so amount mode shows the same text
                    // as the default branch.
                    String result = getResult();
                    editText.setText(result);
                } else {

                    editText.setText(sb.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Root of the inflated keyboard. The caller attaches it to a parent or window.
     */
    public View getmView() {
        return mView;
    }

    /**
     * Draws without replacement: each button takes a random remaining letter, which is then
     * removed, so each row gets a permutation of its letters. The size-one branch matches
     * nextInt(1), which returns 0. A row with more buttons than letters (10, 9 and 7) empties its
     * list, and nextInt(0) throws IllegalArgumentException. With fewer buttons, some letters go
     * unused. Labels are always lowercase.
     */
    public void setLetterForLetterButtons() {
        SecureRandom random = new SecureRandom();
        String[] letters1 = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",};
        List<String> strings1 = new ArrayList<>(Arrays.asList(letters1));
        String[] letters2 = new String[]{"a", "s", "d", "f", "g", "h", "j", "k", "l",};
        List<String> strings2 = new ArrayList<>(Arrays.asList(letters2));
        String[] letters3 = new String[]{"z", "x", "c", "v", "b", "n", "m",};
        List<String> strings3 = new ArrayList<>(Arrays.asList(letters3));
        for (Button letterbutton : letterButtons1) {
            if (strings1.size() == 1) {
                letterbutton.setText(strings1.remove(0));
                continue;
            }
            int i = random.nextInt(strings1.size());
            letterbutton.setText(strings1.get(i));
            strings1.remove(i);
        }
        for (Button letterbutton : letterButtons2) {
            if (strings2.size() == 1) {
                letterbutton.setText(strings2.remove(0));
                continue;
            }
            int i = random.nextInt(strings2.size());
            letterbutton.setText(strings2.get(i));
            strings2.remove(i);
        }
        for (Button letterbutton : letterButtons3) {
            if (strings3.size() == 1) {
                letterbutton.setText(strings3.remove(0));
                continue;
            }
            int i = random.nextInt(strings3.size());
            letterbutton.setText(strings3.get(i));
            strings3.remove(i);
        }
    }

    /**
     * The same draw over the ten digits for the paynum buttons only. More than ten such buttons
     * makes nextInt(0) throw.
     */
    public void setNumberForNumberButtons() {//数字键盘
        SecureRandom random = new SecureRandom();

        String[] letters = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        List<String> strings1 = new ArrayList<>(Arrays.asList(letters));

        for (Button numbers : numberButtons) {
            if (strings1.size() == 1) {
                numbers.setText(strings1.remove(0));
                continue;
            }
            int i = random.nextInt(strings1.size());
            numbers.setText(strings1.get(i));
            strings1.remove(i);
        }
    }

    /**
     * The current buffer: the same text the callbacks receive.
     */
    public String getResult() {
        Log.d("password", "getResult");
        return sb.toString();
    }

    public interface OnButtonClickListener {
        /**
         * Called after each accepted change, with a null view and the whole buffer.
         */
        void onViewClicker(View v, String val);

        /**
         * Called by the confirm key with the whole buffer.
         */
        void onConfirmClicked(View v, String val);

        /**
         * Called by the cancel key and by taps on views tagged "view". No text is passed.
         */
        void onCancleClicked(View v);

        /**
         * Mode "1" only: called with the root view when the buffer length reaches maxlength.
         */
        void onMaxNum(View v, String val);
    }
}
