/*
 * Callback contract for a menu update: success receives response data and the request code,
 * failure receives a message, request code and error code.
 */
package com.cn.allenix.menu;

public interface UpDataMenuCallBack {
	void onUpDataMenuSuccess(String rspData,int requestCode);
	void onFailed(String message,int requestCode,String errCode);
}
