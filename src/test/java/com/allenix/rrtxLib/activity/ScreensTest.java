/*
 * Robolectric tests for the native screens around the web pages: the fingerprint switch and its
 * dialogs, the two-button dialog, contact picking, the image viewer, barcode capture and the
 * Yinlian web view. start sets the intent's class to the requested activity and runs it through
 * setup. dialogText reads a TextView from whichever dialog was shown most recently, so each check
 * must come right after the action that opened or updated that dialog. Contacts is a fake provider
 * registered for the contacts authority, so a picked contact resolves without a device database.
 */
package com.allenix.rrtxLib.activity;

import static android.Manifest.permission.USE_FINGERPRINT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.allenix.rrtxLib.R;
import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.AssociationUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Permissions granted or denied on this application's shadow apply to every activity started
     * in the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass replaces any component already on the intent, so one Intent can be reused for
     * several starts, as the image test does.
     */
    private <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void fingerprintSwitchVerifiesAndCallsThePage() {
        // Permission, detected hardware, one enrolled fingerprint and a secure keyguard are all in
        // place before the click that opens the verify dialog.
        shadowOf(app).grantPermissions(USE_FINGERPRINT);
        FingerActivity f = start(FingerActivity.class, new Intent());
        ShadowFingerprintManager fm = Shadow.extract(f.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        shadowOf(f.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        f.findViewById(R.id.swich_open).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("请验证指纹", dialogText(R.id.tv_finger_statu));
        // A failed scan keeps the dialog open and only changes its status text. A later success
        // updates the text, loads verifyPayPwd into the bridge WebView, and the dialog closes on
        // its own within 5 seconds.
        fm.authenticationFails();
        assertEquals("指纹验证失败，请重试", dialogText(R.id.tv_finger_statu));
        fm.authenticationSucceeds();
        assertEquals("指纹验证成功", dialogText(R.id.tv_finger_statu));
        assertEquals("javascript:verifyPayPwd()", shadowOf(f.bridgeWebView).getLastLoadedUrl());
        assertTrue(PageBridge.waitFor(() -> !d.isShowing(), 5000));

        // With fingerprint already marked as on in AssociationUtil, a click turns it off and
        // leaves the switch unchecked.
        AssociationUtil.setIsOpenFinger(f, true);
        ToggleButton b = f.findViewById(R.id.swich_open);
        b.performClick();
        assertFalse(AssociationUtil.getIsOpenFinger(f));
        assertFalse(b.isChecked());
    }

    @Test
    public void fingerprintWithoutPermissionOrHardwareShowsTheMatchingDialog() {
        // No permission is granted yet, so the first click shows the permission message. After the
        // grant, the hardware check fails because hardware detection was never set. The switch
        // stays unchecked both times.
        FingerActivity f = start(FingerActivity.class, new Intent());
        ToggleButton b = f.findViewById(R.id.swich_open);
        b.performClick();
        assertEquals("没有指纹识别权限", dialogText(R.id.dialog_msg));
        assertFalse(b.isChecked());
        shadowOf(app).grantPermissions(USE_FINGERPRINT);
        b.performClick();
        assertEquals("您的设备不支持指纹识别", dialogText(R.id.dialog_msg));
        assertFalse(b.isChecked());

        // isSupportFinger on another MyBaseActivity shows the same two messages: the hardware one
        // while permission is granted, the permission one after it is denied. The OK button closes
        // that dialog.
        MyBaseActivity m = start(GestureActivity.class, new Intent());
        assertFalse(m.isSupportFinger());
        assertEquals("您的设备不支持指纹识别", dialogText(R.id.dialog_msg));
        shadowOf(app).denyPermissions(USE_FINGERPRINT);
        assertFalse(m.isSupportFinger());
        assertEquals("没有指纹识别权限", dialogText(R.id.dialog_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoButtonDialogRunsTheCancelListener() {
        MyBaseActivity m = start(GestureActivity.class, new Intent());
        // A one-element array lets the lambda record the call, since a captured local must stay
        // effectively final.
        boolean[] cancelled = {false};
        m.showTwoDialog("确定退出？", null, v -> cancelled[0] = true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertTrue(cancelled[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Every query returns one row with a display name, a phone-number flag of 1, id 7 and a
     * formatted number, whatever the URI or selection; the write methods do nothing.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "has_phone_number", "_id", "data1"});
            c.addRow(new Object[]{"张三", 1, "7", "+86 138-0000-0000"});
            return c;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void phoneContactReturnsThePickedNumberAndName() {
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to this
        // fake.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        PhoneContactActivity p = start(PhoneContactActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ShadowActivity s = shadowOf(p);
        // Starting the screen launches the contact picker at once; the test answers it with the
        // URI of contact 7.
        Intent pick = s.getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
        // The screen finishes with result code 200 and the number stripped to digits without the
        // country code: +86 138-0000-0000 becomes 13800000000.
        assertEquals(200, s.getResultCode());
        assertEquals("13800000000", s.getResultIntent().getStringExtra("phoneNo"));
        assertEquals("张三", s.getResultIntent().getStringExtra("name"));
        assertTrue(p.isFinishing());
    }

    private static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void showImageShowsSrcOrRotatedBase64() throws Exception {
        // A 40x20 bitmap is saved as a PNG under the www folder, so the src case and the base64
        // case show the same picture.
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File png = new File(FilePathManager.getIntance(app).getWwwPath() + "img/a.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The src path is relative and ends in a query string; the viewer still loads the file and
        // shows it at its 40-pixel width.
        Intent i = new Intent().putExtra("imageJson", new JSONObject().put("src", "./img/a.png?v=1").toString());
        assertEquals(40, shown(start(ShowImageActivity.class, i), R.id.tiv).getWidth());

        String base64 = Base64.encodeToString(java.nio.file.Files.readAllBytes(png.toPath()), Base64.DEFAULT);
        // The same PNG sent as base64 with isRevolve true comes back 20 pixels wide, so it was
        // turned a quarter turn.
        i.putExtra("imageJson", new JSONObject().put("imageStrBase64", base64).put("isRevolve", "true").toString());
        assertEquals(20, shown(start(ShowImageActivity.class, i), R.id.tiv).getWidth());
        // a 1x1 PNG whose base64 text holds the letters "src"
        base64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mNg8D8CAAFmART4FsrcAAAAAElFTkSuQmCC";
        i.putExtra("imageJson", new JSONObject().put("imageStrBase64", base64).toString());
        // The letters src inside the data must not send it down the file-path route; a width of 1
        // shows the data was decoded.
        assertEquals(1, shown(start(ShowImageActivity.class, i), R.id.tiv).getWidth());
    }

    @Test
    public void scannerReadsTheTransBarcodeAndCancelsWithoutCode() {
        // The barcode comes from TransActivity's image view, so the scanner is checked against
        // whatever code that screen renders.
        Bitmap barcode = shown(start(TransActivity.class, new Intent()), R.id.iv);
        // Each pass starts a fresh capture screen, which launches the camera intent at once. The
        // first pass returns the barcode, the second a blank 50x50 picture.
        for (Bitmap picture : new Bitmap[]{barcode, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)}) {
            MipcaActivityCapture m = start(MipcaActivityCapture.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            ShadowActivity s = shadowOf(m);
            Intent camera = s.getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            s.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
            assertTrue(m.isFinishing());
            // A readable code finishes with RESULT_OK and the decoded text in the result extra;
            // the blank picture finishes with RESULT_CANCELED.
            if (picture == barcode) {
                assertEquals(Activity.RESULT_OK, s.getResultCode());
                assertEquals("6534327676635329159", s.getResultIntent().getStringExtra("result"));
            } else {
                assertEquals(Activity.RESULT_CANCELED, s.getResultCode());
            }
        }
    }

    @Test
    public void yinlianPageShowsTheDataUrl() {
        // The page adds its WebView as the first child of the content view and loads the data
        // extra into it.
        YinlianWebViewActivity y = start(YinlianWebViewActivity.class, new Intent().putExtra("data", "https://pay.example/card"));
        ViewGroup content = y.findViewById(android.R.id.content);
        assertEquals("https://pay.example/card", shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
