/*
 * Keeps key/value data for the web bridge in two places: a process-wide static map for in-memory
 * session values, and PrefUtils string preferences for values that persist. doAction maps the
 * bridge methods getTemp, setTemp and delTemp onto the map, and getSP, setSP and delSP onto
 * preferences, answering each through the callback. The static getters all read the "customerInfo"
 * entry through getTempVal, parse it as JSON text and pull out one field. They return data only
 * after native code or a setTemp call has stored customerInfo.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cn.allenix.util.PrefUtils;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时数据与本地存储工具
 */
public class TempDataUtil extends JspActionBase {
	/**
	 * Static, so every TempDataUtil instance and every static helper share the same session values
	 * for the life of the process.
	 */
	public static HashMap<String , Object> nowUserSesion = new HashMap<String,Object>();
	private static String KEY = "key";
	private static String VAL = "val";
	
	Context context;

	public TempDataUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
		super(activity, jspUtilsInterface);
		// The application context is kept so preference reads and writes do not hold on to the
		// activity.
		context = activity.getApplicationContext();
	}

	@Override
	public void doAction(String methordName, JSONObject paraObj,MyJsCallBackFunction callBackFunction) {
		String key = paraObj.optString(KEY);
		// The raw value is kept so setTemp stores numbers, booleans or nested JSON as they arrive,
		// while setSP stores only the string form.
		Object value = paraObj.opt(VAL);
		if (paraObj != null) {
			switch (methordName) {
			case "getTemp":
				if (key != null) { // 获取静态变量
					Object dataObj = nowUserSesion.get(key);
					// A missing key is answered with an empty string rather than null, so the page
					// sees "" for both unset and deleted keys.
					if (dataObj == null) dataObj = "";
					callBackFunction.onCallBack(dataObj);
				}
				break;
			case "setTemp":
				if (key != null) { // 设置静态变量
					nowUserSesion.put(key, value);
					callBackFunction.onCallBack("ok");
				}
				break;
			case "delTemp":
				if (key != null) { // 删除静态变量
					// The key is overwritten with "" instead of being removed, so getTemp then
					// answers "" exactly as it does for a missing key.
					nowUserSesion.put(key, "");
					callBackFunction.onCallBack("ok");
				}
				break;
			case "getSP":
				if (key != null) { // 获取存储变量
					callBackFunction.onCallBack(PrefUtils.getString(context, key, ""));
				}
				break;
			case "setSP":
				if (key != null) { // 设置存储变量
					PrefUtils.putString(context, key, paraObj.optString(VAL));
					// Echoes the value read back from preferences, so the page receives what was
					// actually stored.
					callBackFunction.onCallBack(PrefUtils.getString(context, key, ""));
				}
				break;
			case "delSP":
				if (key != null) {  // 删除存储变量
					PrefUtils.putString(context, key, "");
					callBackFunction.onCallBack("ok");
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取内存中的值
	 * @param strKey
	 * @return
	 */
	public static String getTempVal(String strKey) {
		if(nowUserSesion == null){
			return "";
		}else if ("customerInfo".equals(strKey) && nowUserSesion.get(strKey) != null) {
			return nowUserSesion.get(strKey).toString();
		}else {
			return (String)nowUserSesion.get(strKey);
		}
		
	}
	/**
	 * 设置缓存中的值 String
	 * @param strKey
	 * @param strVal
	 */
	public static void setTempVal(String strKey,String strVal) {
		nowUserSesion.put(strKey, strVal);
	}
	/**
	 * 设置缓存中的值  Object
	 * @param strKey
	 * @param value
	 */
	public static void setTempVal(String strKey,Object value) {
		nowUserSesion.put(strKey, value);
	}
	/**
	 * 设置缓存中的值 JSONObject
	 * @param strKey
	 * @param strVal
	 */
	public static void setTempVal(String strKey,JSONObject strVal) {
		nowUserSesion.put(strKey, strVal);
	}

	//获取交易账号
	public static String getCustomerNo(){
		String result = "";
		try {
			String jsonobj = getTempVal("customerInfo");
			// An absent or empty customerInfo gives "" without any parsing.
			if(TextUtils.isEmpty(jsonobj)){
				result = "";
			}else {
				JSONObject jo = new JSONObject(jsonobj);
				result = jo.getString("customerNo");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getAuthStatus(){
		String result = "";
		try {
			String jsonobj = getTempVal("customerInfo");
			if(jsonobj!=null){
				JSONObject jo = new JSONObject(jsonobj);
				// getString, unlike the optString calls in the sibling getters, throws when
				// authStatus is missing; the exception is caught and "" is returned.
				result = jo.getString("authStatus");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	//获取sessionId
	public static String getSessionId(){
		String result = "";
		try{
			String jsonobj = getTempVal("customerInfo");
			if(jsonobj!=null){
				JSONObject jo = new JSONObject(jsonobj);
				result = jo.optString("sessionId");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}

	//获取微信的Appid
	public static String getWxAppId(){
		String result = "";
		try{
			String jsonobj = getTempVal("customerInfo");
			if(jsonobj!=null){
				JSONObject jo = new JSONObject(jsonobj);
				result = jo.optString("wxAppId");
				// An empty or missing wxAppId falls back to the fixed id string below; if
				// customerInfo itself is absent the result stays "".
				if(TextUtils.isEmpty(result)){
					result = "YOUR_WX_APP_ID";
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}

	public static String getAliAppId(){
		String result = "";
		try{
			String jsonobj = getTempVal("customerInfo");
			if(jsonobj!=null){
				JSONObject jo = new JSONObject(jsonobj);
				result = jo.optString("aliAppId");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}

	//获取商户号
	public static String getMallId(){
		String result = "";
		try{
			String jsonobj = getTempVal("customerInfo");
			if(jsonobj!=null){
				JSONObject jo = new JSONObject(jsonobj);
				result = jo.optString("accSystem");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}

	//设置sessionId
	public static void setSessionId(String sessionId){
		// The top-level entry serves getTempVal("sessionId") readers; the nested write below
		// changes customerInfo only when it is held as a JSONObject, so a customerInfo stored as a
		// String keeps its old sessionId.
		nowUserSesion.put("sessionId",sessionId);
		Object customerInfo = nowUserSesion.get("customerInfo");
		if(customerInfo instanceof JSONObject){ // getSessionId 从 customerInfo 读取
			try {
				((JSONObject) customerInfo).put("sessionId", sessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
