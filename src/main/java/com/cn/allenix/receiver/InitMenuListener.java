/*
 * Callback contract for menu initialization: a success signal, or an error code with a message.
 */
package com.cn.allenix.receiver;

public interface InitMenuListener {

    void onInitMenuSuccess();

    void onErr(String errCode,String errMsg);
}
