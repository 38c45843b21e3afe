/*
 * Callback contract with one no-argument success method and one failure method that receives a
 * message.
 */
package com.cn.allenix.menu;

public interface NativeUpdateCallBack {
	void onSuccess();
	void onFail(String retMsg);
}
