/*
 * Callback contract that delivers a single result object of any type.
 */
package com.cn.allenix.receiver;

public interface ICallbackResult {
	void OnBackResult(Object retContent);
}
