/*
 * Listener an HTTP request reports to: success with the response content, failure with an
 * HttpRetId outcome and message, and progress as byte counts.
 */
package com.cn.allenix.http;

public interface HttpEventCallBack {
    public enum HttpRetId {
        EHttpRecvHeader, EHttpResSucceeded, EHttpResCanceled, EHttpResFailed, EHttpResTimerOut, EHttpResException, EHttpBadGATE };

    public void onHttpSuccess(int iReqID, Object content);

    public void onHttpFail(int iReqID, HttpRetId enumRetID, String strInfo);

    public void OnHttpReceived(int iReqID, long nDataLen, long lTotalDataLen);
}
