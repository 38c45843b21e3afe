/*
 * Robolectric tests drive the picPlugin bridge of a wallet page against a WalletServer stub that
 * serves files from stubs/server/menus. Before each test the server starts with port 0,
 * Constant.SERVER_URL is built from server.port(), and the app's image directory is created.
 * Requests go through PageBridge: call blocks for the reply, while send plus await leaves room to
 * feed in an activity result. Camera and album choices are simulated by answering the started
 * intent with receiveResult. Constant.SERVER_URL is a static, so close stops the server and clears
 * it after every test.
 */
package com.allenix.rrtxLib.jspAction;

import static com.allenix.rrtxLib.jspAction.PayPluginTest.req;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.allenix.rrtxLib.activity.*;
import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.*;
import java.nio.file.Files;

import wallet.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class PicPluginTest {
    /**
     * Exact reply text expected after an image is saved under tempKey k1. The src is the relative
     * path with its slashes written as \/ in the raw reply, so tests compare the whole string.
     */
    private static final String SAVED = "{\"data\":{\"ResStatus\":\"0\",\"src\":\"..\\/img\\/k1.png\"}}";
    private WalletServer server;
    private WalletMainActivity page;
    /**
     * Absolute image directory from FilePathManager; tests append file names straight onto it, so
     * it must end with a separator.
     */
    private String img;

    @Before
    public void open() throws IOException {
        server = WalletServer.start(0, new File("stubs/server/menus"));
        Constant.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
        page = PayPluginTest.wallet();
        img = FilePathManager.getIntance(page).getImgPath();
        // mkdirs makes the directory on a fresh install so the Files.write calls in the tests do
        // not fail; it returns false without error when the directory already exists.
        new File(img).mkdirs();
    }

    @After
    public void close() {
        server.stop();
        Constant.SERVER_URL = "";
    }

    /**
     * Sends a picPlugin request built by PayPluginTest.req, waits up to 10000 ms and returns the
     * "data" member. Its type depends on the outcome: a JSONObject on success, a plain String for
     * failure messages.
     */
    private Object call(String method, Object... params) throws Exception {
        return new JSONObject(PageBridge.call(page, req("picPlugin", method, params), 10000)).get("data");
    }

    /**
     * Mounts external storage, sends the request for tempKey k1 without waiting, checks the plugin
     * started an activity for result with the expected action, answers it with result and data,
     * then waits up to 5000 ms for the reply. getNextStartedActivityForResult takes the intent off
     * the queue, so each call needs a fresh start.
     */
    private String pick(String method, String action, int result, Intent data) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = PageBridge.send(page, req("picPlugin", method, "tempKey", "k1"));
        IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        shadowOf(page).receiveResult(asked.intent, result, data);
        return PageBridge.await(page, id, 5000);
    }

    @Test
    public void cameraAsksForThePermissionThenItsPictureIsSavedAndThePageGetsItsSrc() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageBridge.send(page, req("picPlugin", "imgFromCamera", "tempKey", "k1"));
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        // The 8x8 bitmap goes in the "data" extra, where ACTION_IMAGE_CAPTURE returns a thumbnail
        // when no output uri is given.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals(SAVED, pick("imgFromCamera", MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK,
                new Intent().putExtra("data", shot)));
        assertTrue(new File(img + "k1.png").length() > 0);
    }

    @Test
    public void albumPictureIsSavedAndACancelIsReported() throws Exception {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers real PNG bytes under the content uri so the plugin can read a decodable image
        // through the content resolver.
        shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        assertEquals(SAVED, pick("imgFromAlbum", Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(photo)));
        assertTrue(new File(img + "k1.png").exists());
        // A cancelled pick passes null data and is answered with cancelled true instead of a src.
        assertEquals("{\"data\":{\"cancelled\":true}}", pick("imgFromAlbum", Intent.ACTION_PICK, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void uploadedImageDownloadsAgainAndUnknownOneGivesSrcZero() throws Exception {
        File f = new File(img + "u1.png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        assertEquals("u1", ((JSONObject) call("upLoadImage", "tempKey", "u1")).getJSONObject("ResData").get("tempKey"));
        // The local copy is deleted so the next download has to write it again from the server;
        // the byte check proves the same three bytes come back.
        assertTrue(f.delete());
        assertEquals("../img/u1.png", ((JSONObject) call("downLoadImage", "tempKey", "u1")).get("src"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(f.toPath()));
        // An unknown key is answered with src "0" rather than an error.
        assertEquals("0", ((JSONObject) call("downLoadImage", "tempKey", "nope")).get("src"));
        server.stop();
        // With the server stopped and the file back on disk, the same src is still expected.
        assertEquals("../img/u1.png", ((JSONObject) call("downLoadImage", "tempKey", "u1")).get("src"));
    }

    @Test
    public void severalImagesGoWithFeedbackAndIdentityCheck() throws Exception {
        String pics = "";
        // Builds pics as key&&file:path?v=1 entries, each followed by &&&, trailing separator
        // included; for example f1&&file:<img>f1.png?v=1&&&f2&&file:<img>f2.png?v=1&&&.
        for (String k : new String[]{"f1", "f2"}) {
            Files.write(new File(img + k + ".png").toPath(), k.getBytes());
            pics += k + "&&file:" + img + k + ".png?v=1&&&";
        }
        // The same upLoadImage method answers with feedbackNo when given feedback fields and with
        // authNo when given identity fields.
        JSONObject feedback = (JSONObject) call("upLoadImage", "content", "slow page", "customerNo", "6001",
                "contactWay", "mail", "pics", pics);
        assertTrue(feedback.getJSONObject("ResData").getString("feedbackNo").startsWith("FB"));
        JSONObject identity = (JSONObject) call("upLoadImage", "name", "Li Lei", "idno", "110101199001011234",
                "exptime", "20200101", "exptime1", "20300101", "sex", "1", "pics", pics);
        assertTrue(identity.getJSONObject("ResData").getString("authNo").startsWith("AU"));
    }

    @Test
    public void bigImageIsCachedApartFromTheSmallOne() throws Exception {
        // Uploads d1 and the B-prefixed Bd1, then deletes both local files so each later download
        // has to fetch from the server.
        for (String k : new String[]{"d1", "Bd1"}) {
            File f = new File(img + k + ".png");
            Files.write(f.toPath(), k.getBytes());
            call("upLoadImage", "tempKey", k);
            assertTrue(f.delete());
        }
        assertEquals("../img/d1.png", ((JSONObject) call("downLoadImage", "tempKey", "d1")).get("src"));
        // With isBigImg true, tempKey d1 resolves to Bd1.png, and its content "Bd1" shows the big
        // image is stored apart from the small one.
        assertEquals("../img/Bd1.png", ((JSONObject) call("downLoadImage", "tempKey", "d1", "isBigImg", true)).get("src"));
        assertArrayEquals("Bd1".getBytes(), Files.readAllBytes(new File(img + "Bd1.png").toPath()));
    }

    @Test
    public void pathWithoutQueryUploadsAndAFailedUploadClosesTheProgress() throws Exception {
        Files.write(new File(img + "f3.png").toPath(), new byte[]{5});
        String pic = "file:" + img + "f3.png";
        // A pics entry without a ?v query still uploads when it carries a key before &&.
        JSONObject sent = (JSONObject) call("upLoadImage", "content", "c", "customerNo", "6001", "pics", "f3&&" + pic);
        assertTrue(sent.getJSONObject("ResData").has("feedbackNo"));
        // Without the key&& prefix the upload fails with a message naming file 1; each failure
        // must also leave the latest dialog hidden.
        assertEquals("上传文件1失败", call("upLoadImage", "content", "c", "pics", pic));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // tempKey "none" has no local file, so the plain failure message comes back.
        assertEquals("上传文件失败", call("upLoadImage", "tempKey", "none"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openImageDownloadsTheBigImageAndShowsIt() throws Exception {
        Files.write(new File(img + "u2.png").toPath(), new byte[]{4});
        call("upLoadImage", "tempKey", "u2");
        // The reply src drops the ?v=2 query, while ShowImageActivity gets the full src with the
        // query inside its imageJson extra.
        assertEquals("../img/u2.png", call("openImage", "src", "../img/u2.png?v=2"));
        // The screen opens only after the big image download, so the test polls for up to 5000 ms
        // before reading the started intent.
        assertTrue(PageBridge.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("../img/u2.png?v=2", new JSONObject(shown.getStringExtra("imageJson")).get("src"));
    }
}
