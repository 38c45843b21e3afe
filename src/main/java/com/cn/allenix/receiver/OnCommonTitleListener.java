/*
 * Callback contract invoked when the common title's back action fires.
 */
package com.cn.allenix.receiver;

public interface OnCommonTitleListener {
     void onCommonBack();
}
