/*
 * Callback contract for cashier payments: an Alipay result object, a failure with code and
 * message, or completion with a JSON map.
 */
package com.cn.allenix.receiver;

import com.allenix.rrtxLib.aliPay.PayResult;

import org.json.JSONObject;

public interface PayResultCallback {
	public void aliPayResult(PayResult payResult);
	public void callCashierFail(String errCode,String errMsg);
	public void payFinish(JSONObject resMap);
}
