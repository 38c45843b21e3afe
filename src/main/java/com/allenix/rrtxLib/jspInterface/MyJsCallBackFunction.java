/*
 * Single-method callback that receives a result as an untyped object.
 */
package com.allenix.rrtxLib.jspInterface;

public interface MyJsCallBackFunction {
    void onCallBack(Object data);
}
