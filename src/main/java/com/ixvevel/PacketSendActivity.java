/*
 * Form for sending a packet. The user enters a target account, an amount and a message. Tapping
 * send checks the fields and shows a NumKeyBoard password popup. When onMaxNum delivers the
 * password, a two-step request chain starts. Request 0 posts customerNo to get a timestamp. Its
 * success handler builds the transfer body from the intent's customerInfo and merNo, the
 * timestamp, the form values and the RSA-encrypted password, then posts request 1. The reply to
 * request 1 shows a dialog or a toast. The pass field carries the password from the keyboard
 * callback to the request handler.
 */
package com.ixvevel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.receiver.OnCommonTitleListener;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.DialogUtil;
import com.cn.allenix.util.RSACerPlus;
import com.cn.allenix.view.CommonTitle;
import com.cn.allenix.view.keyBoardView.NumKeyBoard;
import com.cn.allenix.view.keyBoardView.PasswordKeyBoardNative;
import com.allenix.rrtxLib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketSendActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvAmount;
    private EditText amount;
    private EditText message;
    private EditText constant;
    private Button send;
    /**
     * Cleared on each send tap and filled in onMaxNum. It is read in the request-0 handler, so it
     * must be set before getTime runs.
     */
    private String pass;

    /**
     * requestId says which step replied: 0 is the timestamp reply, 1 is the transfer reply. Both
     * are posted from this object.
     */
    HttpCommon httpCommon=new HttpCommon(this, new HttpEventCallBack() {
        @Override
        public void onHttpSuccess(int requestId, Object content) {
            switch (requestId) {
                case 0: //获取时间戳
                    try {
                        JSONObject jsonObject = new JSONObject((String) content);
                        // Nothing is sent unless a ResData object is present; if it is missing,
                        // the chain simply stops.
                        if (jsonObject != null && jsonObject.optJSONObject("ResData") != null) {
                            // The body starts as a parsed copy of customerInfo, so all of its
                            // fields go out with the transfer; text that is not JSON throws
                            // JSONException, which is caught below.
                            JSONObject data = new JSONObject(getIntent().getStringExtra("customerInfo"));
                            data.put("merNo",getIntent().getStringExtra("merNo"));
                            data.put("FAPTimestamp", jsonObject.optJSONObject("ResData").optString("FAPTimestamp"));
                            data.put("smsFlg", "0");
                            data.put("recAcc", constant.getText() + "");
                            // The amount sent is tvAmount's formatted text, not the raw input
                            // field; tvAmount follows the input through CommonUtil.getdouble.
                            data.put("amount", tvAmount.getText() + "");
                            data.put("remark", message.getText() + "");
                            RSACerPlus mRSACerPlus =
                                    RSACerPlus.getInstance(Constant.PASSWORD_PUBLIC_KEY);
                            // The keyboard result is encrypted with the configured public key
                            // before it goes into the body.
                            data.put("password", mRSACerPlus.doEncrypt(pass));
                            // The transfer is posted as request 1, so the reply comes back to the
                            // case below.
                            httpCommon.post(1, Constant.SERVER_URL.concat(Constant.QIANTRANS),data.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1: //零钱转账
                    try {
                        JSONObject jsonObject = new JSONObject((String)content);
                        // Only a ResStatus of "0" counts as success; any other status shows ResMsg
                        // as a toast.
                        if(jsonObject != null && jsonObject.optString("ResStatus").equals("0")) {
                            // The dialog is posted to the UI thread through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.oneDialog(PacketSendActivity.this,true,"红包已发送", null, null);
                                }
                            });
                        }else{
                            CommonUtil.showToast(PacketSendActivity.this,jsonObject.optString("ResMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {
            // A failure in either step only shows the message; no retry is made.
            CommonUtil.showToast(PacketSendActivity.this,msg);
        }

        @Override
        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_send);
        initView();
    }

    private void initView() {
        amount = findViewById(R.id.et_amount);
        message = findViewById(R.id.et_message);
        tvAmount = findViewById(R.id.tv_amount);
        constant = findViewById(R.id.et_constant);
        // Starts at "0.00" so the preview shows a value before any input.
        tvAmount.setText("0.00");

        send = (Button)findViewById(R.id.btn_putin);
        send.setOnClickListener(this);
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input resets the preview to "0.00"; anything else is shown after
                // CommonUtil.getdouble formats it.
                if (!TextUtils.isEmpty(s)) {
                    tvAmount.setText(CommonUtil.getdouble(s.toString()));
                } else {
                    tvAmount.setText("0.00");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only when both amount and account are non-empty. Both watchers
                // run the same check, so whichever field changes last decides.
                if (!TextUtils.isEmpty(amount.getText() + "") && !TextUtils.isEmpty(constant.getText() + "")) {
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                }
            }
        });

        constant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(amount.getText() + "") && !TextUtils.isEmpty(constant.getText() + "")) {
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                }
            }
        });


        CommonTitle commonTitle = new CommonTitle();
        commonTitle.init(this, new OnCommonTitleListener() {
            @Override
            public void onCommonBack() {
                finish();
            }
        }, "发红包");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_putin) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden before the password popup appears.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (getIntent() != null && checkData()) {
                // Clears any password left from an earlier attempt before a new entry starts.
                pass = "";
                NumKeyBoard.getInstance().setOnButtonClickListener(new PasswordKeyBoardNative.OnButtonClickListener() {

                    @Override
                    public void onCancleClicked(View view) {

                    }

                    @Override
                    public void onConfirmClicked(View view, String result) {

                    }

                    @Override
                    public void onViewClicker(View view, String result) {
                        Log.d("PacketSendActivity", "onViewClicker");
                    }

                    // Only this callback starts the request chain; cancel and confirm do nothing
                    // here.
                    @Override
                    public void onMaxNum(View view, String result) {
                        pass =result;
                        Log.d("PacketSendActivity", "onMaxNum");
                        getTime();
                    }
                });
                NumKeyBoard.getInstance().showPopupwindow(this, R.layout.activity_packet_send);
            }
        }
    }

    private boolean checkData() {
        // The account is checked before the amount, so only the first missing field is reported.
        if (android.text.TextUtils.isEmpty(constant.getText())) {
            CommonUtil.showToast(this, "请输入转账账号");
            return false;
        } else if (android.text.TextUtils.isEmpty(amount.getText())) {
            CommonUtil.showToast(this, "请输入正确的金额");
            return false;
        }
        return true;
    }

    private void getTime() {
        // Hides the popup, then posts customerNo from customerInfo as request 0; the chain
        // continues in onHttpSuccess.
        NumKeyBoard.getInstance().hidePopupwindow();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("customerInfo"));
            jsonObject.put("customerNo",data.optString("customerNo"));
            httpCommon.post(0, Constant.SERVER_URL.concat(Constant.TIMESTAMP),jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
