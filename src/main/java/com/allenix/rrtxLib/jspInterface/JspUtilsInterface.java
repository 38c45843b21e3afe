/*
 * Contract for running a script string and for showing or dismissing a progress indicator.
 */
package com.allenix.rrtxLib.jspInterface;

public interface JspUtilsInterface {
    void callJs(String js);

    void showProgress(boolean cancelable);

    void dismissProgress();
}
