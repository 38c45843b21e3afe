/*
 * Resolves a customer's nickname for an activity. It answers from the preference cache when
 * possible, and otherwise fetches the name from the server once and caches it.
 */
package com.cn.allenix.http;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;

import java.util.Map;

public class HttpSimple {
    Activity activity;

    public HttpSimple(Activity activity){
        this.activity=activity;
    }

    public interface OnGetNickName {
        void onGetNickName(String nickName);
    }

    public void getNickName(final String coustomerNo , final OnGetNickName onGetNickName){
        // The cache key is derived from the customer number, and "-1" marks a missing entry, so a
        // nickname actually stored as "-1" would be fetched again.
        final String name = PrefUtils.getString(activity, CommonUtil.getConstomerName(coustomerNo), "-1");
        if(!"-1".equals(name)){
            // A cache hit calls back at once on the caller's thread and sends no request.
            onGetNickName.onGetNickName(name);
            return;
        }
        Map<String,Object> map = new ArrayMap<>();
        map.put("customerNo",coustomerNo);
        HttpCommon httpCommon = new HttpCommon(activity, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int iReqID, final Object content) {
                // The server result is handed back on the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String nickName = CommonUtil.getStringFromResData(content.toString(), "nickName");
                        String recName = CommonUtil.getStringFromResData(content.toString(), "recName");
                        Log.e("lingfu","recName========"+nickName+"recName="+recName+"content="+content);
                        // Caching before the callback means later calls for this customer skip the
                        // network.
                        PrefUtils.putString(activity, CommonUtil.getConstomerName(coustomerNo), nickName);
                        onGetNickName.onGetNickName(nickName);
                    }
                });
            }

            @Override
            public void onHttpFail(int iReqID, HttpRetId enumRetID, String strInfo) {

            }

            @Override
            public void OnHttpReceived(int iReqID, long nDataLen, long lTotalDataLen) {

            }
        });
        httpCommon.post(map, Constant.GET_NICK_NAME,1);
    }

}
