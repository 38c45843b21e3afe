/*
 * Hosts a JavaScript bridge web view and routes each "basicMethod" call from the page to a native
 * helper chosen by the call's className, returning results as {"data": ...} on the UI thread. Most
 * helpers are created on first use and kept in a list, so the activity's resume, stop,
 * activity-result and permission-result callbacks reach them in creation order. The checkout and
 * session helpers are built new for each call and never join that list. Progress show and dismiss
 * requests go through a Handler, so helpers can ask for them from any thread.
 */
package com.allenix.rrtxLib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.util.DialogUtil;
import com.cn.allenix.util.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.allenix.rrtxLib.jspAction.CheckOutUtil;
import com.allenix.rrtxLib.jspAction.DeviceTypeUtil;
import com.allenix.rrtxLib.jspAction.DeviceUtil;
import com.allenix.rrtxLib.jspAction.HttpUtil;
import com.allenix.rrtxLib.jspAction.KeyPadUtil;
import com.allenix.rrtxLib.jspAction.PayUtil;
import com.allenix.rrtxLib.jspAction.PicUtil;
import com.allenix.rrtxLib.jspAction.QrCodeUtil;
import com.allenix.rrtxLib.jspAction.SDKPayUtil;
import com.allenix.rrtxLib.jspAction.ScannerUtil;
import com.allenix.rrtxLib.jspAction.ShowMsgUtil;
import com.allenix.rrtxLib.jspAction.TempDataUtil;
import com.allenix.rrtxLib.jspAction.TouchIDUtil;
import com.allenix.rrtxLib.jspAction.WinUtils;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;
import com.allenix.rrtxLib.jspInterface.MyWebChromeClient;
import com.allenix.rrtxLib.jspInterface.MyWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JspUtilsInterface so that each helper, built with this activity as both context and
 * callback target, can run JavaScript and toggle the shared progress dialog.
 */
public class JspBaseActivity extends Activity implements JspUtilsInterface{
	//显示进度
	private Dialog progressDialog;
	/**
	 * Protected so subclasses can load pages into it; it must be assigned in setContent() because
	 * initWebView() registers the bridge handler on it.
	 */
	protected BridgeWebView bridgeWebView;

	private static final int SHOW_PROGRESS_MSG = 1;
	private static final int DISMISS_PROGRESS_MSG = 2;

	private WinUtils winUtils;
	private HttpUtil httpUtil;
	private DeviceUtil deviceUtil;
	private DeviceTypeUtil deviceTypeUtil;
	private KeyPadUtil keyPadUtil;
	private PayUtil payUtil;
	private PicUtil picUtil;
	private QrCodeUtil qrCodeUtil;
	private ScannerUtil scannerUtil;
	private SDKPayUtil sdkPayUtil;
	private ShowMsgUtil showMsgUtil;
	private TouchIDUtil touchIDUtil;


	/**
	 * Holds each lazily created helper once, in creation order; the lifecycle overrides below walk
	 * this list, so a helper missing from it gets no lifecycle events.
	 */
	private List<JspActionBase> actions = new ArrayList<>();

	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * showing and dismissing the dialog always run there.
	 */
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case SHOW_PROGRESS_MSG:
					if (progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case DISMISS_PROGRESS_MSG:
					if (progressDialog != null && progressDialog.isShowing()) {
						// The dialog's context is a wrapper, so the base context is unwrapped to
						// find the hosting activity before dismissing.
						Context context =
								((ContextWrapper) progressDialog.getContext())
										.getBaseContext();
						if (context instanceof Activity) {
							// Dismissing a dialog whose activity is finishing or destroyed can
							// throw; isDestroyed() exists only from API 17, so older versions
							// check only isFinishing().
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
								if (!((Activity) context).isFinishing()
										&& !((Activity) context).isDestroyed()) {
									progressDialog.dismiss();
								}
							} else {
								if (!((Activity) context).isFinishing()) {
									progressDialog.dismiss();
								}
							}
						} else {
							// The base context is not an activity, so there is no lifecycle to
							// check and the dialog is dismissed directly.
							progressDialog.dismiss();
						}
					}
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContent() must run first because init() registers the bridge handler on the web view
		// it creates.
		setContent();
		init();
	}

	/**
	 * Protected so a subclass can supply its own layout, as long as it still assigns
	 * bridgeWebView.
	 */
	protected void setContent(){
		bridgeWebView=new BridgeWebView(this);
		setContentView(bridgeWebView);
		bridgeWebView.setWebChromeClient(new MyWebChromeClient());
		bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));
		//加这一行可以保证js被调用的时候是最新加载的js文件，而不是history的js文件
		bridgeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private void init() {
		initWebView();
		progressDialog=DialogUtil.progrssDialog(this);
	}

	private void initWebView(){
		// The page sends a JSON array whose first element holds className and methodName, for
		// example [{"className":"winPlugin","methodName":"x"}], which is routed to
		// WinUtils.doAction("x", thatObject, callback).
		bridgeWebView.registerHandler("basicMethod", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				LogUtil.i("handler123", data);
				// An empty payload or one that fails to parse returns without calling the
				// callback, so the page gets no reply.
				if (TextUtils.isEmpty(data)) {
					return;
				}

				JSONArray jsonArray = null;
				JSONObject jsonObject = null;

				try {
					jsonArray = new JSONArray(data);
					jsonObject = jsonArray.getJSONObject(0);

				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				String className = jsonObject.optString("className");
				String methodName = jsonObject.optString("methodName");

				String firstLetter=className.substring(0,1);
				String otherLetters=className.substring(1);
				className=firstLetter+otherLetters;

				// Wraps each helper result as {"data": result} and sends it back on the UI thread,
				// so helpers may answer from a background thread; runOnUiThread runs at once if
				// already there.
				MyJsCallBackFunction myJsCallBackFunction = new MyJsCallBackFunction() {
					@Override
					public void onCallBack(Object data) {
						final JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("data", data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								function.onCallBack(jsonObject.toString());
							}
						});

					}
				};
				// An unknown className falls through to default and sends no reply.
				switch (className) {
				case "menuPlugin":
					menuAction(methodName,jsonObject,myJsCallBackFunction);
					break;

                case "winPlugin":
					// Each helper is created only on the first call for its className and added to
					// actions once; later calls reuse the same instance.
					if(winUtils==null){
						winUtils=new WinUtils(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(winUtils);
					}
					winUtils.doAction(methodName,jsonObject, myJsCallBackFunction);
                    break;
                case "httpData":
					if(httpUtil==null){
						httpUtil=new HttpUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(httpUtil);
					}
					// HttpUtil receives the whole parsed array rather than just its first object,
					// and the same call is then also passed to a fresh CheckOutUtil.
					httpUtil.doAction(methodName,jsonArray, myJsCallBackFunction);
					new CheckOutUtil(JspBaseActivity.this,JspBaseActivity.this).doAction(methodName,jsonObject, myJsCallBackFunction);
                    break;
                case "checkOutPlugin":
					new CheckOutUtil(JspBaseActivity.this,JspBaseActivity.this).doAction(methodName,jsonObject, myJsCallBackFunction);
                    break;
				case "devicePlugin":
					if(deviceUtil==null){
						deviceUtil=new DeviceUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(deviceUtil);
					}
					deviceUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "deviceTypePlugin":
					if(deviceTypeUtil==null){
						deviceTypeUtil=new DeviceTypeUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(deviceTypeUtil);
					}
					deviceTypeUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "keyPadPlugin":
					if(keyPadUtil==null){
						keyPadUtil=new KeyPadUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(keyPadUtil);
					}
					keyPadUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "sessionData":
					// A new TempDataUtil per call, not kept in actions; any shared session values
					// must live outside the instance.
					new TempDataUtil(JspBaseActivity.this,JspBaseActivity.this).doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "payPlugin":
					if(payUtil==null){
						payUtil=new PayUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(payUtil);
					}
					payUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "picPlugin":
					if(picUtil==null){
						picUtil=new PicUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(picUtil);
					}
					picUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "qrCodeUtil":
					if(qrCodeUtil==null){
						qrCodeUtil=new QrCodeUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(qrCodeUtil);
					}
					qrCodeUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;

				case "scannerPlugin":
					if(scannerUtil==null){
						scannerUtil=new ScannerUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(scannerUtil);
					}
					scannerUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;

				case "sdkPayPlugin":
					if(sdkPayUtil==null){
						sdkPayUtil=new SDKPayUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(sdkPayUtil);
					}
					sdkPayUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "message":
					if(showMsgUtil==null){
						showMsgUtil=new ShowMsgUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(showMsgUtil);
					}
					showMsgUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
				case "touchIDPlugin":
					if(touchIDUtil==null){
						touchIDUtil=new TouchIDUtil(JspBaseActivity.this,JspBaseActivity.this);
						actions.add(touchIDUtil);
					}
					touchIDUtil.doAction(methodName,jsonObject, myJsCallBackFunction);
					break;
                default:
                    break;


				}
			}

		});

	}

	/**
	 * Both branches call updateMenu for the given menuId and report through the callback; neither
	 * sends a reply for any other method name.
	 */
	private void menuAction(String methordName, JSONObject jsonObject, final MyJsCallBackFunction  callBackFunction) {
		switch (methordName){
			case "menuIsSucc":
				final String menuId = jsonObject.optString("menuId");

				Log.d("MenuPlugin", "execute: "+menuId);
				UpdateFile updateFile = new UpdateFile();
				updateFile.updateMenu(JspBaseActivity.this, menuId, 0, new UpDataMenuCallBack() {
					@Override
					public void onUpDataMenuSuccess(String data, int requestCode) {
						// The page receives {"data":"ok"} on success, or {"data":<error text>} on
						// failure.
						callBackFunction.onCallBack("ok");
					}

					@Override
					public void onFailed(String pErrorInfo, int errorcode, String errCode) {
						callBackFunction.onCallBack(pErrorInfo);
					}
				});
				break;
			// Existence here is decided by whether updateMenu succeeds: success gives
			// {"isExist":"yes"}, failure {"isExist":"no"}.
			case "existMenu":
				String menuId1 = jsonObject.optString("menuId");

				Log.d("MenuPlugin", "execute: "+menuId1);
				UpdateFile updateFile1 = new UpdateFile();
				updateFile1.updateMenu(JspBaseActivity.this, menuId1, 0, new UpDataMenuCallBack() {
					@Override
					public void onUpDataMenuSuccess(String data, int requestCode) {
						JSONObject jsonObject1 = new JSONObject();
						try {
							jsonObject1.put("isExist", "yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackFunction.onCallBack(jsonObject1);
					}
					@Override
					public void onFailed(String pErrorInfo, int errorcode, String errCode) {
						JSONObject jsonObject1 = new JSONObject();
						try {
							jsonObject1.put("isExist", "no");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackFunction.onCallBack(jsonObject1);
					}
				});
				break;
		}
	}

	@NonNull
	private JSONObject existMenu(JSONObject jsonObject) {
		String menuId = jsonObject.optString("menuId");
		FilePathManager filePathManager = FilePathManager.getIntance(this);
		String zipFilePath = filePathManager.getWebZipPath(menuId);
		File zipFile=new File(zipFilePath);
		JSONObject jsonObject1 = new JSONObject();
		if(zipFile.exists()){
			try {
				jsonObject1.put("isExist", "yes");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			try {
				jsonObject1.put("isExist", "no");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject1;
	}

	public void SSOAlert() {
		// Runs the page's global SSOAlert() function through a javascript: URL; the null check
		// allows calls before the web view is set up.
		if(bridgeWebView != null){
			bridgeWebView.loadUrl("javascript:SSOAlert()");
		}
	}




	@Override
	public void callJs(String js) {
		bridgeWebView.loadUrl(js);
	}

	@Override
	public void showProgress(boolean isBack) {
		// isBack decides whether a touch outside the dialog cancels it; showing is then queued to
		// the handler.
		if(progressDialog!=null){
			progressDialog.setCanceledOnTouchOutside(isBack);
		}
		handler.sendEmptyMessage(SHOW_PROGRESS_MSG);
	}

	@Override
	public void dismissProgress() {
		handler.sendEmptyMessage(DISMISS_PROGRESS_MSG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle event below is forwarded to every kept helper in the order the helpers
		// were created.
		if (actions.size()>0){
			for (JspActionBase action : actions) {
				if (action!=null) action.onResume();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (actions.size()>0) {
			for (JspActionBase action : actions) {
				if (action!=null) action.onStop();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (actions.size()>0) {
			for (JspActionBase action : actions) {
				if (action!=null) action.onActivityResult(requestCode,resultCode,data);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (actions.size()>0) {
			for (JspActionBase action : actions) {
				if (action!=null) action.onRequestPermissionResult(requestCode,permissions,grantResults);
			}
		}
	}
}
