/*
 * Answers device queries from the web page: doAction fills a JSON object by method name and passes
 * it to the callback. "getDeviceType" gives a fixed "1", "getAPPVersion" gives the numeric
 * versionCode, "getDeviceTag" gives CommonUtil.getIMEI, and an unknown name gives an empty object.
 * "updateApp" instead installs an update. It builds a path under external storage from
 * "clientName" and refuses paths outside that directory. It then opens the package installer for
 * an existing file, or for a file downloaded from "url", but only after isOwnPackageArchive
 * accepts it. updateApp returns without calling the callback.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.CommonUtil;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:设备相关调用类
 */
public class DeviceTypeUtil extends JspActionBase {
    public DeviceTypeUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String methordName, final JSONObject jsonParam, MyJsCallBackFunction function) {
        final JSONObject returnJson = new JSONObject();
        switch (methordName) {
            case "getDeviceType":
                try {
                    returnJson.put("type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getAPPVersion":
                try {
                    returnJson.put("appVersion", CommonUtil.getPackageInfo(activity).versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getDeviceTag":
                try {
                    returnJson.put("deviceTag", CommonUtil.getIMEI(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "updateApp":
                String url =null;
                try {
                    // When "url" is missing, the exception is only logged and url stays null.
                    url = jsonParam.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString gives "" for a missing "clientName", which leaves the storage root
                // with a trailing slash; isInsideDir then rejects it.
                final String filePath = Environment.getExternalStorageDirectory().getPath() + "/" +   jsonParam.optString("clientName");
                File file = new File(filePath);
                // For example, "../other.apk" resolves outside the storage root and is refused
                // here before any file is read or downloaded.
                if (!isInsideDir(Environment.getExternalStorageDirectory(), file)) {
                    return;
                }
                // An existing file is reused without downloading again, but it must still pass the
                // package check.
                if (file.exists()) {
                    if (!isOwnPackageArchive(filePath)) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                } else {
                    // The download branch installs only from onHttpSuccess. A failure is ignored
                    // silently, and progress is only logged.
                    HttpCommon common = new HttpCommon(activity, new HttpEventCallBack() {
                        @Override
                        public void onHttpSuccess(int requestId, Object content) {
                            if (!isOwnPackageArchive(filePath)) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onHttpFail(int requestId, HttpEventCallBack.HttpRetId httpStatus, String msg) {

                        }

                        @Override
                        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {
                            // Logs totalLength minus nDataLen as reported by the download.
                            Log.i("loading", "OnHttpReceived: "+(totalLength-nDataLen));
                        }
                    });
                    JSONObject params = new JSONObject();
                    // The download uses request id 1 and sends the empty object "{}" as
                    // parameters, with filePath as the destination.
                    common.downloadFile(1,url, params.toString(),filePath);
                }
                // Returning here skips the callback, so the page gets no answer for "updateApp".
                return;
        }
        function.onCallBack(returnJson);
    }

    /**
     * Compares canonical paths so that ".." and symbolic links are resolved before the prefix
     * test. The added separator stops a sibling such as "/sdcard0" from matching base "/sdcard".
     * The base itself does not count as inside, and an IOException gives false.
     */
    private boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The archive must parse, carry this app's package name, and have a non-empty signature array
     * equal, in the same order, to the installed package's signatures. An unparsable file or a
     * missing installed package gives false.
     */
    private boolean isOwnPackageArchive(String path) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
