/*
 * Answers bridge actions by drawing QR codes and barcodes and returning them to the page as bitmap
 * strings in a JSON callback. doAction stores the action, arguments and callback, then either runs
 * excute at once or asks for READ_PHONE_STATE. In the second case onRequestPermissionResult later
 * replays the stored call, or answers with empty JSON if the permission is refused. excute picks a
 * branch by action name and encodes the text through OffSetUtil for every action except createQR.
 * It sizes each image from the screen through getWith and getHeigth.
 */
package com.allenix.rrtxLib.jspAction;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.file.FileUtils;
import com.cn.allenix.http.QRCodeUtil;
import com.cn.allenix.util.OffSetUtil;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class QrCodeUtil extends JspActionBase {

    /**
     * function, methordName and jsonObject keep the pending request so the permission callback can
     * replay it; each doAction call overwrites them, so only the latest request survives a
     * permission prompt.
     */
    private MyJsCallBackFunction function;
    /**
     * These bounds clamp the image sizes that getWith and getHeigth compute from the screen.
     */
    private static final int MAX_FRAME_WIDTH = 960;
    private static final int MAX_FRAME_HEIGHT = 720;
    private static final int MIN_FRAME_WIDTH = 480;
    private static final int MIN_FRAME_HEIGHT = 480;
    private String methordName;
    private JSONObject jsonObject;

    public QrCodeUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String action, JSONObject obj, MyJsCallBackFunction function) {
        this.methordName = action;
        this.jsonObject = obj;
        this.function = function;
        // Request code 1 must match the case handled in onRequestPermissionResult, which is where
        // the stored request resumes.
        if(ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }else {
            excute(action,obj,function);
        }
    }

    /**
     * Returns true when the action name matched a branch and false otherwise; each matched branch
     * calls onCallBack once, even after a JSONException, in which case robj may lack some fields.
     */
    private boolean excute(String action, JSONObject obj, MyJsCallBackFunction function) {
        if ("payQR".equals(action)) {
            String strText = obj.optString("text");
            JSONObject robj = new JSONObject();
            // The single encoded string feeds the displayed text, the QR image and the barcode, so
            // all three show the same code.
            String strOfferCodeR = OffSetUtil.enPayScanCode(strText);
            try {
                // formatMa needs at least 16 characters in the encoded code or substring throws.
                robj.put("text", formatMa(strOfferCodeR));
                Bitmap bmp = QRCodeUtil.createImage(strOfferCodeR, getWith(), getHeigth());
                robj.put("rqBmp", FileUtils.bitmaptoString(bmp));
                // The barcode is twice as wide as the QR image and three fifths as tall; with a
                // 900x720 QR frame it becomes 1800x432.
                Bitmap barcode = QRCodeUtil.getBarcode(strOfferCodeR, getWith() * 2, getHeigth() * 3 / 5);
                robj.put("barBmp", FileUtils.bitmaptoString(barcode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(robj);
        } else if ("gathQR".equals(action)) {
            String strText = obj.optString("text");
            String strMoney = obj.optString("money");
            String strRem = obj.optString("rem");
            JSONObject robj = new JSONObject();
            // Fields are joined with "&&&" in the order GATH, money, rem, encoded text; optString
            // turns a missing field into an empty string, which leaves adjacent separators.
            String strOfferCodeR = "GATH&&&" + strMoney + "&&&" + strRem + "&&&" + OffSetUtil.enScanCode(strText);

            FilePathManager filePathManager = FilePathManager.getIntance(activity);
            // The logo is looked up at the image folder plus "P" plus the raw text plus ".png".
            String filePath = filePathManager.getImgPath() + "P" + strText + ".png";
            // The logo is decoded only when isInsideFolder accepts the path; decodeFile also
            // yields null for a missing or unreadable file, and either case falls back to a plain
            // QR image.
            Bitmap logoBmp = isInsideFolder(filePathManager.getImgPath() + "P", filePath)
                    ? BitmapFactory.decodeFile(filePath) : null;
            try {
                if (logoBmp == null) {
                    Bitmap bmp = QRCodeUtil.createImage(strOfferCodeR, getWith(), getHeigth());
                    robj.put("rqBmp", FileUtils.bitmaptoString(bmp));
                } else {
                    Bitmap bmp = QRCodeUtil.createImage(strOfferCodeR, getWith(), getHeigth(), logoBmp);

                    robj.put("rqBmp", FileUtils.bitmaptoString(bmp));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            function.onCallBack(robj);
        } else if ("createQR".equals(action)) {
            String strText = obj.optString("text");
            JSONObject robj = new JSONObject();
            try {
                Bitmap bmp = QRCodeUtil.createImage(strText, getWith(), getHeigth());
                robj.put("rqBmp", FileUtils.bitmaptoString(bmp));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(robj);
        } else if ("createQRID".equals(action)) {
            String strText = obj.optString("text");
            // The text must hold at least one "&&&": the first part is kept as is and the trimmed
            // second part is encoded; without a separator arrs[1] throws
            // ArrayIndexOutOfBoundsException, and any parts after the second are dropped.
            String[] arrs = strText.split("&&&");
            JSONObject robj = new JSONObject();
            try {
                Bitmap bmp = QRCodeUtil.createImage(arrs[0] + "&&&" + OffSetUtil.enPayScanCode(arrs[1].trim()), getWith(), getHeigth());
                robj.put("rqBmp", FileUtils.bitmaptoString(bmp));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(robj);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Accepts a path only when one of the canonical target's ancestors equals the canonical parent
     * directory of the prefix. Canonicalising resolves "." and ".." segments, so a text such as
     * "../x" that leads out of that directory returns false; any IOException also gives false.
     */
    private static boolean isInsideFolder(String prefix, String filePath) {
        try {
            File base = new File(prefix).getAbsoluteFile().getParentFile();
            if (base == null) {
                return false;
            }
            base = base.getCanonicalFile();
            File target = new File(filePath).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    // Splits the code into groups of four characters separated by spaces
    private String formatMa(String ma) {
        // Example: "12345678901234567890" becomes "1234 5678 9012 3456 7890"; everything past the
        // sixteenth character forms the last group.
        return ma.substring(0, 4) + " " + ma.substring(4, 8) + " " + ma.substring(8, 12) + " " + ma.substring(12, 16) + " " + ma.substring(16);
    }

    /**
     * Width is five sixths of the display width, clamped to 480..960: a 1080-pixel screen gives
     * 900, and a 540-pixel screen gives 450, raised to 480.
     */
    private int getWith() {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        int width = screenResolution.x;

        width = width * 5 / 6;

        if (width < MIN_FRAME_WIDTH) {
            width = MIN_FRAME_WIDTH;
        } else if (width > MAX_FRAME_WIDTH) {
            width = MAX_FRAME_WIDTH;
        }
        return width;
    }

    /**
     * Height is two fifths of the display height, clamped to 480..720: 1920 gives 768, cut to 720,
     * and 1280 gives 512.
     */
    private int getHeigth() {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        int height = screenResolution.y;

        height = height * 2 / 5;

        if (height < MIN_FRAME_HEIGHT) {
            height = MIN_FRAME_HEIGHT;
        } else if (height > MAX_FRAME_HEIGHT) {
            height = MAX_FRAME_HEIGHT;
        }
        return height;
    }

    @Override
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1 :
                // A grant replays the request stored by doAction; a refusal still answers the
                // page, but with an empty JSON object.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    excute(methordName,jsonObject,function);
                }else {
                    function.onCallBack(new JSONObject());
                }
                break;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
        }

    }
}
