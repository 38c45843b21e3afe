/*
 * Tests the qrCodeUtil and scannerPlugin bridge methods of a wallet page. Generated codes come
 * back as Base64 PNGs, which decode reads back into text with ZXing, so tests compare content
 * rather than pixels. Creating a code needs READ_PHONE_STATE and scanning needs CAMERA; tests
 * either grant these on the application shadow or answer onRequestPermissionsResult with request
 * code 1. A scan is simulated by answering the MipcaActivityCapture intent. The login-code test
 * runs its own WalletServer and puts customerInfo into the TempDataUtil session, which its finally
 * block removes again.
 */
package com.allenix.rrtxLib.jspAction;

import static com.allenix.rrtxLib.jspAction.PayPluginTest.req;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.allenix.rrtxLib.activity.*;
import com.cn.allenix.util.Constant;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ScanQrPluginTest {
    private WalletMainActivity page;

    @Before
    public void open() {
        page = PayPluginTest.wallet();
    }

    /**
     * Calls a qrCodeUtil method, waits up to 5000 ms and returns the "data" object.
     */
    private JSONObject qr(String method, Object... params) throws Exception {
        return new JSONObject(PageBridge.call(page, req("qrCodeUtil", method, params), 5000)).getJSONObject("data");
    }

    /**
     * Turns Base64 into PNG bytes, then into a BufferedImage through ImageIO, which works because
     * Robolectric runs on the desktop JVM. It then feeds the row-major ARGB ints through
     * RGBLuminanceSource and HybridBinarizer to MultiFormatReader. The reader finds the format
     * itself, so both QR and barcode images decode here. If no code is found, it throws
     * NotFoundException.
     */
    public static String decode(String base64Png) throws Exception {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE takes the image as holding only the code; TRY_HARDER spends more time
        // before giving up.
        hints.put(DecodeHintType.PURE_BARCODE, true);
        hints.put(DecodeHintType.TRY_HARDER, true);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    /**
     * Sends scan, checks that MipcaActivityCapture was started for result, answers it, and returns
     * the request id without waiting, so the caller chooses how to await.
     */
    private String scan(int result, Intent data) throws Exception {
        String id = PageBridge.send(page, req("scannerPlugin", "scan"));
        IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(capture.intent, result, data);
        return id;
    }

    @Test
    public void qrCodesAreDrawnAsPngForThePage() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("hello", decode(qr("createQR", "text", "hello").getString("rqBmp")));
        JSONObject pay = qr("payQR", "text", "612345678");
        // The payQR text shows four groups of four digits and then the rest, separated by spaces;
        // both the QR and the barcode image encode the same digits with the spaces removed.
        assertTrue(pay.getString("text").matches("(\\d{4} ){4}\\d+"));
        assertEquals(pay.getString("text").replace(" ", ""), decode(pay.getString("rqBmp")));
        assertEquals(pay.getString("text").replace(" ", ""), decode(pay.getString("barBmp")));
        // The gathQR content starts with the GATH tag, the money and the remark joined by &&&.
        assertTrue(decode(qr("gathQR", "text", "612345678", "money", "8.00", "rem", "tea")
                .getString("rqBmp")).startsWith("GATH&&&8.00&&&tea&&&96"));
        assertTrue(decode(qr("createQRID", "text", "ID&&&61234567890").getString("rqBmp")).startsWith("ID&&&"));
    }

    @Test
    public void qrCodeWithoutPhoneStatePermissionAsksForIt() throws Exception {
        String id = PageBridge.send(page, req("qrCodeUtil", "createQR", "text", "hi"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Until permission is answered the request stays pending, so a 200 ms await returns null.
        assertNull(PageBridge.await(page, id, 200));
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(PageBridge.await(page, id, 5000));
    }

    @Test
    public void qrCodePermissionDeniedOrDismissedAnswersThePage() throws Exception {
        String id = PageBridge.send(page, req("qrCodeUtil", "createQR", "text", "hi"));
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial answers with empty data, and so does a result with empty arrays, as when the
        // request is dismissed.
        assertEquals("{\"data\":{}}", PageBridge.await(page, id, 5000));
        id = PageBridge.send(page, req("qrCodeUtil", "createQR", "text", "hi"));
        page.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("{\"data\":{}}", PageBridge.await(page, id, 5000));
    }

    @Test
    public void scannedCodeGoesToThePageAndACancelIsReported() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String id = scan(Activity.RESULT_OK, new Intent().putExtra("result", "61234567890"));
        // A successful scan answers with the "result" extra as text and cancelled false.
        assertEquals("{\"data\":{\"text\":\"61234567890\",\"cancelled\":false}}", PageBridge.await(page, id, 5000));
        id = scan(Activity.RESULT_CANCELED, null);
        assertTrue(new JSONObject(PageBridge.await(page, id, 5000)).getJSONObject("data").getBoolean("cancelled"));
    }

    @Test
    public void scannerWithoutCameraPermissionAsksForItAndStartsOnGrant() throws Exception {
        PageBridge.send(page, req("scannerPlugin", "scan"));
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        // Clears earlier starts so the assertion below sees only the capture screen started by the
        // grant.
        shadowOf(page).clearNextStartedActivities();
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MipcaActivityCapture.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginCodeIsConfirmedWithTheServer() throws Exception {
        WalletServer server = WalletServer.start(0, new File("stubs/server/menus"));
        try {
            Constant.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
            TempDataUtil.setTempVal("customerInfo", new JSONObject().put("mobileNo", "13800001111"));
            shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // A scanned DL login link brings up a confirmation dialog instead of answering the
            // page.
            scan(Activity.RESULT_OK, new Intent().putExtra("result", "http://www.qrportal.example/DL?s=42"));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定登录吗?", shadowOf(confirm).getMessage());
            // scannerUtil is a private field of JspBaseActivity, read by reflection so the test
            // can wait until its status is "0" before pressing confirm.
            Field util = JspBaseActivity.class.getDeclaredField("scannerUtil");
            util.setAccessible(true);
            ScannerUtil scanner = (ScannerUtil) util.get(page);
            assertTrue(PageBridge.waitFor(() -> "0".equals(scanner.status), 5000));
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirmation is checked through the httpdebug log tag, which must contain the
            // confirmed-login message within 5000 ms.
            assertTrue(PageBridge.waitFor(() -> ShadowLog.getLogsForTag("httpdebug").stream()
                    .anyMatch(l -> l.msg.contains("已确认登录")), 5000));
            confirmAtOnce("", "43");
            // An empty mobileNo in the session gives the missing-userId toast.
            assertTrue(PageBridge.waitFor(() -> "缺少参数 userId".equals(ShadowToast.getTextOfLatestToast()), 5000));
            TempDataUtil.nowUserSesion.remove("customerInfo");
            confirmAtOnce(null, "44");
            // With customerInfo removed from the session, the account-sync failure toast is
            // expected instead.
            assertEquals("账户同步失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            Constant.SERVER_URL = "";
            TempDataUtil.nowUserSesion.remove("customerInfo");
        }
    }

    /**
     * Scans a login link with the given code, presses confirm only if the dialog is showing, then
     * runs pending work. A null mobile leaves the session's customerInfo as it is. Unlike the main
     * flow, it does not wait for scanner status.
     */
    private void confirmAtOnce(String mobile, String code) throws Exception {
        if (mobile != null) TempDataUtil.setTempVal("customerInfo", new JSONObject().put("mobileNo", mobile));
        scan(Activity.RESULT_OK, new Intent().putExtra("result", "http://www.qrportal.example/DL?s=" + code));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm.isShowing()) confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PageBridge.idle();
    }
}
