/*
 * Serves image requests from the web page: taking a photo or picking one from the album and saving
 * it as a PNG named by tempKey, uploading one image or a set of images with form fields,
 * downloading small or large images with a local cache, and opening a large image in
 * ShowImageActivity. doAction stores the request parameters and the callback in paramObj and
 * myFunction. onActivityResult and the inner HTTP callback read these fields later, so a new
 * request made before a pending one finishes changes what the pending one reports. Paths built
 * from tempKey or from a src file name are checked with isInDir against the image directory before
 * use.
 */
package com.allenix.rrtxLib.jspAction;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.Constant;
import com.allenix.rrtxLib.activity.ShowImageActivity;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PicUtil extends JspActionBase {
    private static final String LOG_TAG = "PicPlugin";
    private static final String CANCELLED = "cancelled";
    /**
     * Request codes for the camera and album intents; the camera code is also the permission
     * request code, so onRequestPermissionResult can resume the capture.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    private static final int CUT_OK = 3;
    private static final String SRC = "src";
    private static final String TEMP_KEY = "tempKey";
    /**
     * Tags passed to HttpCommon and handed back to HttpEventCallBackFilePlugin, which uses them to
     * choose how a response is reported.
     */
    private int UPLOAD = 1;
    private int DOWN = 2;
    private int OPENIMG = 3;
    MyJsCallBackFunction myFunction;
    /**
     * The camera writes the full-size photo to this fixed file, and onActivityResult decodes it
     * through imageUri.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/rrtxpaytemp.jpg";//temp file
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /**
     * Parameters of the latest request; camera, album and download results arrive later and need
     * tempKey, isBigImg and src from here.
     */
    private JSONObject paramObj = null;

    public PicUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    @TargetApi(23)
    public void doAction(String action, JSONObject jsonParam, MyJsCallBackFunction myEventCallback) {
        paramObj = jsonParam;
        myFunction = myEventCallback;
        switch (action) {
            case "imgFromCamera":
                // Without camera permission the request is made with the camera request code, and
                // onRequestPermissionResult starts the capture once it is granted; @TargetApi(23)
                // covers Activity.requestPermissions, which exists from API 23.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    getImageFromCamera();
                } else {
                    activity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_CAPTURE_CAMEIA);
                }
                break;
            case "imgFromAlbum":
                imgFromAlbum();
                break;
            case "upLoadImage":
                uplaodImg(myEventCallback);
                break;
            case "downLoadImage":
                // Only the presence of isBigImg matters, not its value; the HTTP callback uses the
                // same test to build the returned path.
                if (paramObj.has("isBigImg")) {
                    downLoadPic("big");
                } else {
                    downLoadPic("little");

                }
                break;
            case "openImage":
                openImage(paramObj);
                break;
            default:
                break;
        }
    }

    /**
     * 下载图片 如果已下载过，将下载图片地址返回。
     *
     * @param type big 或 little
     */
    private void downLoadPic(String type) {
        FilePathManager filePathManager = FilePathManager.getIntance(activity);
        // Big images get a "B" prefix so both sizes of one tempKey are cached side by side;
        // tempKey "abc" gives Babc.png for big and abc.png for little.
        String key = ("big".equals(type) ? "B" : "") + paramObj.optString(TEMP_KEY);//大图与小图分开缓存
        String path = filePathManager.getImgPath() + key + ".png";

        File file1 = new File(path);
        // A tempKey that resolves outside the image directory, such as one containing "../", is
        // refused with src "0", the same reply a failed download gives.
        if (!isInDir(filePathManager.getImgPath(), file1)) {
            JSONObject failObject = new JSONObject();
            try {
                failObject.put(SRC, "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            myFunction.onCallBack(failObject);
            return;
        }
        long newTime = System.currentTimeMillis();
        long modifiedTime = file1.lastModified();
        long modifiedDay = (newTime - modifiedTime) / 1000 / 1000 / 60 / 24;
        // A cached file is returned at once; otherwise the image is downloaded straight into path
        // and the DOWN branch of the HTTP callback reports it.
        if (!file1.exists()) {//本地不存在，先下载
            HttpEventCallBackFilePlugin httpEventCallBackFilePlugin = new HttpEventCallBackFilePlugin(myFunction, activity);
            HttpCommon httpCommon = new HttpCommon(activity, httpEventCallBackFilePlugin);
            JSONObject param = new JSONObject();
            try {
                if (type.equals("big")) {
                    param.put(TEMP_KEY, "B" + paramObj.optString(TEMP_KEY));
                } else if (type.equals("little")) {
                    param.put(TEMP_KEY, paramObj.optString(TEMP_KEY));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            httpCommon.downloadFile(DOWN, Constant.SERVER_URL + "/" + Constant.DOWN_URL, param.toString(), path);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ResStatus", "0");
                jsonObject.put(SRC, FilePathManager.getHtmlPath(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            myFunction.onCallBack(jsonObject);
        }
    }

    /**
     * 上传图片
     *
     * @param callback 上传结果回调
     */
    private void uplaodImg(MyJsCallBackFunction callback) {
        jspUtilsInterface.showProgress(false);
        FilePathManager filePathManager = FilePathManager.getIntance(activity.getApplicationContext());
        String paramString = paramObj.toString();
        // The test runs on the whole JSON text, so any key or value containing "content" or "pics"
        // selects the multi-image path.
        if (paramString.contains("content") || paramString.contains("pics")) {//多图 用于反馈 、实名认证
            String picsPath = paramObj.optString("pics");
            String[] paramsKey = null;
            String[] paramsPath = null;
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(picsPath)) {
                // Example: pics "a&&file:/x/1.png?t=1&&&b&&/x/2.png" gives keys [a, b], paths
                // [/x/1.png, /x/2.png] with the query and "file:" removed, and feedBackImg
                // "a&&&b".
                paramsPath = picsPath.split("&&&");//多图片同&&&分开  key&&path&&&key&&path&&&
                paramsKey = new String[paramsPath.length];
                for (int i = 0; i < paramsPath.length; i++) {
                    String pathStr = paramsPath[i];
                    String[] strings = pathStr.split("&&");
                    if (i == 0) {
                        sb.append(strings[0]);
                    } else {
                        sb.append("&&&" + strings[0]);
                    }
                    paramsKey[i] = strings[0];
                    // An entry without "&&" gets an empty path, which never exists, so the loop
                    // stops and reports the 1-based entry number as a plain string.
                    String path = strings.length < 2 ? "" : strings[1].split("\\?")[0].replace("file:", "");
                    File file = new File(path);
                    if (!file.exists()) {
                        callback.onCallBack("上传文件" + (i + 1) + "失败");
                        jspUtilsInterface.dismissProgress();
                        return;
                    }
                    paramsPath[i] = path;
                }
            }
            HttpEventCallBackFilePlugin httpEventCallBackFilePlugin = new HttpEventCallBackFilePlugin(callback, activity);
            HttpCommon httpCommon = new HttpCommon(activity, httpEventCallBackFilePlugin);
            JSONObject jsonObject = new JSONObject();
            // Also tested on the JSON text: "content" means user feedback, otherwise identity
            // verification.
            if (paramString.contains("content")) {
                try {
                    //用户反馈
                    jsonObject.put("content", paramObj.optString("content"));
                    jsonObject.put("customerNo", paramObj.optString("customerNo"));
                    jsonObject.put("contactWay", paramObj.optString("contactWay"));
                    jsonObject.put("feedBackImg", sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpCommon.uploadFile(UPLOAD, Constant.SERVER_URL + "/" + Constant.CUSTOM_ERFEEDBACK, jsonObject.toString(), paramsKey, paramsPath);
            } else {
                //实名认证
                try {
                    // getString throws on the first missing field; the catch keeps the fields
                    // already put, and the upload still goes ahead.
                    jsonObject.put("name", paramObj.getString("name"));
                    jsonObject.put("idno", paramObj.getString("idno"));
                    jsonObject.put("exptime", paramObj.getString("exptime"));
                    jsonObject.put("exptime1", paramObj.getString("exptime1"));
                    jsonObject.put("sex", paramObj.getString("sex"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpCommon.uploadFile(UPLOAD, Constant.SERVER_URL + "/" + Constant.AUTHID, jsonObject.toString(), paramsKey, paramsPath);
            }
            return;
        } else {
            String path = filePathManager.getImgPath() + paramObj.optString(TEMP_KEY) + ".png";
            File file1 = new File(path);
            // The single image must already exist inside the image directory, at the same path
            // onActivityResult writes for that tempKey.
            if (!file1.exists() || !isInDir(filePathManager.getImgPath(), file1)) {
                callback.onCallBack("上传文件失败");
                jspUtilsInterface.dismissProgress();
                return;
            }
        }
        // The progress shown at the start is dismissed by the HTTP callback when the upload
        // succeeds or fails.
        HttpEventCallBackFilePlugin httpEventCallBackFilePlugin = new HttpEventCallBackFilePlugin(callback, activity);
        HttpCommon httpCommon = new HttpCommon(activity, httpEventCallBackFilePlugin);
        JSONObject param = new JSONObject();
        String path = filePathManager.getImgPath() + paramObj.optString(TEMP_KEY) + ".png";
        try {
            param.put(TEMP_KEY, paramObj.optString(TEMP_KEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpCommon.uploadFile(UPLOAD, Constant.SERVER_URL + "/" + Constant.UPLOAD_URL, param.toString(), path);
    }


    /**
     * 下载大图，下载成功后打开。
     *
     * @param paramObj src 图片路径，可带参数
     */
    public void openImage(JSONObject paramObj) {
        // A missing or null src does nothing and sends no callback.
        if (!paramObj.isNull(SRC)) {
            String src = paramObj.optString(SRC);
            String[] arr = src.trim().split("\\?");
            String[] arrs = arr[0].split("/");
            String filename = arrs[arrs.length - 1];
            FilePathManager filePathManager = FilePathManager.getIntance(activity);
            String path = filePathManager.getImgPath() + filename;
            if (!isInDir(filePathManager.getImgPath(), new File(path))) {
                myFunction.onCallBack(new JSONObject());
                return;
            }
            HttpEventCallBackFilePlugin httpEventCallBackFilePlugin = new HttpEventCallBackFilePlugin(myFunction, activity);
            HttpCommon httpCommon = new HttpCommon(activity, httpEventCallBackFilePlugin);
            JSONObject param = new JSONObject();
            try {
                param.put(TEMP_KEY, "B" + filename.substring(0, filename.length() - 4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            httpCommon.downloadFile(OPENIMG, Constant.SERVER_URL + "/" + Constant.DOWN_URL, param.toString(), path);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator added
     * to the base keeps a sibling such as "/img2/x" from matching the base "/img". Any IOException
     * counts as outside.
     */
    private static boolean isInDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected void imgFromAlbum() {

        // Both pickers need mounted external storage; otherwise the page gets a plain error string
        // instead of JSON.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            myFunction.onCallBack("无法获取图片！");
        }

    }

    protected void getImageFromCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            myFunction.onCallBack("无法获取图片！");
        }
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission result is checked, and capture starts only when it is the
        // granted camera permission.
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && android.Manifest.permission.CAMERA.equals(permissions[0])) {
            getImageFromCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that arrive with no pending callback, are ignored.
        if ((requestCode != REQUEST_CODE_CAPTURE_CAMEIA && requestCode != REQUEST_CODE_PICK_IMAGE) || myFunction == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            Bitmap bitmap = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null && data.getData() != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
                } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                    // The full photo in imageUri is preferred; if it cannot be decoded, the small
                    // bitmap in the "data" extra is used.
                    bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                    if (bitmap == null && data != null && data.getExtras() != null) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                }
            }
            String tempKey = paramObj.optString(TEMP_KEY);
            FilePathManager filePathManager = FilePathManager.getIntance(activity);
            File file = new File(filePathManager.getImgPath() + tempKey + ".png");
            // A cancelled pick, an image that cannot be decoded or a tempKey outside the image
            // directory all produce {"cancelled": true}.
            if (bitmap == null || !isInDir(filePathManager.getImgPath(), file)) {
                result.put(CANCELLED, true);
            } else {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect; a later capture with
                // the same tempKey overwrites the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                result.put("ResStatus", "0");
                result.put(SRC, FilePathManager.getHtmlPath(tempKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback runs even after an exception, with whatever result holds at that point,
        // possibly an empty object.
        myFunction.onCallBack(result);
    }

    /**
     * This is an inner, non-static class, so it reads the outer paramObj when the response
     * arrives, not the values of the request that started it.
     */
    class HttpEventCallBackFilePlugin implements HttpEventCallBack {
        MyJsCallBackFunction callbackContext;
        Activity activity;

        public HttpEventCallBackFilePlugin(MyJsCallBackFunction callback, Activity context) {
            this.callbackContext = callback;
            activity = context;
        }


        @Override
        public void onHttpSuccess(int tag, Object message) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ResStatus", "0");
                if (DOWN == tag) {
                    // getString throws when tempKey is missing; the catch below then skips both
                    // the callback and dismissProgress.
                    jsonObject.put(SRC, FilePathManager.getHtmlPath((paramObj.has("isBigImg") ? "B" : "") + paramObj.getString(TEMP_KEY)));
                    callbackContext.onCallBack(jsonObject);
                } else if (OPENIMG == tag) {
                    String src = paramObj.optString(SRC);
                    String[] arr = src.trim().split("\\?");
                    String[] arrs = arr[0].split("/");
                    String filename = arrs[arrs.length - 1];
                    // For OPENIMG the callback gets a bare path string, not a JSON object, and the
                    // viewer is started with the request parameters as "imageJson".
                    callbackContext.onCallBack(FilePathManager.getHtmlPath(filename.substring(0, filename.length() - 4)));
                    Intent intent = new Intent(activity, ShowImageActivity.class);
                    if (paramObj != null) {
                        intent.putExtra("imageJson", paramObj.toString());
                    }
                    activity.startActivity(intent);
                    // Zero animation resources open the viewer without a transition.
                    activity.overridePendingTransition(0, 0);
                } else {

                    // Upload responses are parsed as JSON and passed through; a body that is not
                    // JSON is caught, and nothing is sent.
                    callbackContext.onCallBack(new JSONObject(message.toString()));
                }
                Log.d("HttpPlugin：", "正常获取数据");
                jspUtilsInterface.dismissProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHttpFail(int tag, HttpRetId httpStatus, String message) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Only downloads report src "0"; other failures send an empty object, and in both
                // cases the progress is dismissed.
                if (DOWN == tag) {
                    jsonObject.put(SRC, "0");
                }
                Log.d("HttpPlugin：", "无此图片");
                callbackContext.onCallBack(jsonObject);
                jspUtilsInterface.dismissProgress();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnHttpReceived(int requestId, long dataLength, long totalLength) {
        }
    }
}
