/*
 * Callback contract that reports one selected integer code.
 */
package com.cn.allenix.receiver;

public interface OrderDetailListener {
     void getSelect(int selectCodeAdv);
}
