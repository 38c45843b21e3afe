/*
 * Callback contract for opening the wallet: success, or an error code with a message.
 */
package com.cn.allenix.receiver;

public interface WalletOpenCallback {
	void onSuccess();

	void onErr(String errCodeString, String errMsgString);

}
