/*
 * Handles page navigation requested by the web layer: doAction reads an action and opens, closes
 * or reorders wallet activities, starts the fingerprint, gesture, web view or browser screens, or
 * ends the SDK. First-level screens (WalletMainActivity and MyAccountActivity) open FirstActivity,
 * deeper screens open SecondActivity, and the three ActivityController stacks close whole levels
 * at once. doAction stores the latest parameters and isLoad flag, which onResume and
 * onActivityResult later use to ask the page to refresh through onBackRefreshPage. Opening is
 * throttled, and exiting from the main page needs two presses within two seconds.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cn.allenix.http.InitMenuZip;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.util.FirstActivityController;
import com.cn.allenix.util.SecondActivityController;
import com.cn.allenix.util.TabActivityController;
import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.activity.FingerActivity;
import com.allenix.rrtxLib.activity.FirstActivity;
import com.allenix.rrtxLib.activity.GestureActivity;
import com.allenix.rrtxLib.activity.MyAccountActivity;
import com.allenix.rrtxLib.activity.SecondActivity;
import com.allenix.rrtxLib.activity.WalletMainActivity;
import com.allenix.rrtxLib.activity.YinlianWebViewActivity;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WinUtils extends JspActionBase {
    public static final String TAG = "WindowsPlugin";
    /**
     * Last parameters seen by doAction; onActivityResult reads isLoad from it, so it reflects the
     * most recent call rather than the one that opened the returning screen.
     */
    private JSONObject mParaObj;
    /**
     * Request code for every screen opened for result here; only results with this code trigger a
     * refresh.
     */
    private static final int WINDOWS_CLOSE = 1;

    /**
     * Static, so the first-press state of the double-press exit is shared by all instances.
     */
    private static boolean isExit = false;
    /**
     * Cleared for two seconds after each accepted open, so further open requests in that window
     * are ignored.
     */
    private boolean isCanOpen = true;
    private boolean isLoad;

    public WinUtils(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(final String methodName, final JSONObject paraObj, MyJsCallBackFunction myJsCallBackFunction) {
        // optBoolean gives false when isLoad is absent, so onResume refreshes only when the page
        // asked for it.
        isLoad = paraObj.optBoolean("isLoad");
        mParaObj = paraObj;
        if ("win".equals(methodName)) {
            String action = null;
            try {
                // A missing action leaves this null, which matches no branch below, so nothing
                // happens.
                action = paraObj.getString("action");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if ("close".equals(action)) {
                closeAction(paraObj);
            } else if ("open".equals(action)) {
                openAction(paraObj);
            } else if ("main".equals(action)) {
                goMain();
            } else if ("myAccount".equals(action)) {
                goMyAccount(paraObj);
            } else if ("gestureLogin".equals(action)) {
                Intent intent = new Intent(activity, GestureActivity.class);
                activity.startActivity(intent);
            } else if ("fingerprintPay".equals(action)) {
                Intent intent = new Intent(activity, FingerActivity.class);
                activity.startActivity(intent);
            }else if("backToIndex".equals(action)){
                backToIndex(paraObj);
            }else if("closeWallet".equals(action)){
                InitMenuZip.getInstance().endSDK();
            }else if("openWebView".equals(action)){
                Intent intent = new Intent(activity,YinlianWebViewActivity.class);
                try {
                    // The page's payload is passed on as the "data" extra; if it is missing, the
                    // activity still starts without the extra.
                    intent.putExtra("data",paraObj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.startActivity(intent);
            }else if("openBrowser".equals(action)){
                try {
                    // data is parsed as a URI and handed to whichever app handles ACTION_VIEW for
                    // it.
                    Uri uri = Uri.parse(paraObj.getString("data"));
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("close".equals(methodName)) {
            jspUtilsInterface.callJs("");
        }
    }

    private void goMain() {
        // The stacks are finished from the deepest level upward: second, then first, then tab.
        SecondActivityController.getInstance();
        SecondActivityController.finishAll();
        FirstActivityController.getInstance();
        FirstActivityController.finishAll();
        TabActivityController.getInstance();
        TabActivityController.finishAll();
    }
    private void backToIndex(JSONObject paraObj){
        String closeNum = null;
        try {
            closeNum = paraObj.getString("backIndex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // backIndex arrives as a string here, e.g. "2" becomes 2, and is passed to
        // SecondActivityController.close.
        int num = Integer.parseInt(closeNum);
        SecondActivityController.close(num);
    }
    private void goMyAccount(final JSONObject paraObj){
        // The account screen opens only after UpdateFile reports success; onFailed does nothing,
        // so a failed update leaves the user on the current page.
        new UpdateFile().updateMenu(activity.getApplicationContext(), "15000000",0, new UpDataMenuCallBack() {
            @Override
            public void onUpDataMenuSuccess(String data, int reqId) {
                Intent intent = new Intent();
                intent
                        .setClass(activity, MyAccountActivity.class);
                intent
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                String url = paraObj.optString("url");
                intent.putExtra("url", url);
                activity.startActivityForResult(intent, WINDOWS_CLOSE);
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onFailed(String failMsg, int reqId, String errorCode) {
            }
        });
    }

    private void openAction(final JSONObject paraObj) {
        if (isCanOpen) {
            isCanOpen = false;
            // A new Timer per accepted open resets the flag after 2000 ms; e.g. opens at 0 s and 1
            // s give one screen, and another at 2.5 s gives a second.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanOpen = true;
                }
            }, 2000);

            Intent intent = new Intent();
            // The calling screen's level picks the next level: first-level screens open
            // FirstActivity, and all others open SecondActivity, so a SecondActivity opens another
            // SecondActivity.
            if (activity instanceof WalletMainActivity || activity instanceof MyAccountActivity) { // 一级页
                intent.setClass(activity, FirstActivity.class);
            } else {//二级页、三级页
                intent.setClass(activity, SecondActivity.class);
            }

            intent.putExtra("url", paraObj.optString("url"));
            intent.putExtra("isLoad", paraObj.optBoolean("isLoad"));
            // Opened for result with WINDOWS_CLOSE so onActivityResult can refresh this page when
            // the new screen returns.
            activity.startActivityForResult(intent, WINDOWS_CLOSE);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void closeAction(JSONObject paraObj) {
        if (activity instanceof WalletMainActivity) { //一级页
            // On the main page, close means exit, which goes through the double-press check.
            exit();
        } else {
            boolean isTap = (activity instanceof MyAccountActivity);
            Log.i(TAG, "execute: " + paraObj.optInt("backIndex"));
            // optInt returns 0 when backIndex is missing, so a close without backIndex returns to
            // the main page.
            if (paraObj.optInt("backIndex") == 0) { // 返回首页
                Intent intent = new Intent();
                intent.setClass(activity, WalletMainActivity.class);
                // From MyAccountActivity the existing main page is brought forward; from deeper
                // pages the second- and first-level stacks are finished instead.
                if (isTap) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, WINDOWS_CLOSE);
                } else {
                    SecondActivityController.getInstance();
                    SecondActivityController.finishAll();
                    FirstActivityController.getInstance();
                    FirstActivityController.finishAll();
                }

            } else if (1 == paraObj.optInt("backIndex")) { // 返回一级页
                SecondActivityController.getInstance();
                SecondActivityController.finishAll();
            } else if (2 == paraObj.optInt("backIndex")) { // 返回上一级
                if (isTap) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WalletMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, WINDOWS_CLOSE);
                    activity.overridePendingTransition(0, 0);
                } else {
                    // 从对应的页面栈中移除当前页后再关闭
                    if (activity instanceof SecondActivity) {
                        SecondActivityController.getInstance();
                        SecondActivityController.removeActivity(activity);
                    } else if (activity instanceof FirstActivity) {
                        FirstActivityController.getInstance();
                        FirstActivityController.removeActivity(activity);
                    }
                    activity.finish();
                }

            }else if(3 == paraObj.optInt("backIndex")){
                // Unlike backIndex 0, this also finishes the tab stack and then starts a new
                // WalletMainActivity.
                SecondActivityController.finishAll();
                FirstActivityController.finishAll();
                TabActivityController.finishAll();
                Intent intent = new Intent(activity,WalletMainActivity.class);
                activity.startActivity(intent);
            }

        }
    }

    private void exit() {
        // The first press sets the flag, shows a toast and has mHandler clear the flag after 2000
        // ms; a second press before then finishes every stack. E.g. presses at 0 s and 1.5 s exit,
        // while presses at 0 s and 2.5 s only show the toast twice.
        if (!isExit) {
            isExit = true;
            Toast.makeText(activity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else if (activity instanceof WalletMainActivity) {
            TabActivityController.getInstance();
            TabActivityController.finishAll();
            FirstActivityController.getInstance();
            FirstActivityController.finishAll();
            SecondActivityController.getInstance();
            SecondActivityController.finishAll();
        }
    }

    /**
     * Any message resets isExit; exit only sends message 0, delayed by two seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    @Override
    public void onResume(){
        // Refreshes on every resume when the last doAction carried isLoad true, separately from
        // onActivityResult.
        if(true == isLoad){
            refreshPage();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == WINDOWS_CLOSE) {
                // When mParaObj is null or lacks isLoad, the exception is caught and no refresh
                // happens.
                if (mParaObj.getBoolean("isLoad")) refreshPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPage() {
        // Calls the page's global onBackRefreshPage function through the bridge.
        jspUtilsInterface.callJs("javascript:onBackRefreshPage()");
    }
}
