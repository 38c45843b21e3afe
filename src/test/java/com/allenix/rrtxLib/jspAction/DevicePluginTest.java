/*
 * Robolectric tests for the devicePlugin, deviceTypePlugin and sessionData bridge plugins, each
 * run on a SecondActivity page that is opened before every test. data builds the request JSON from
 * className, methodName and any extra fields, sends it with PageBridge.call, waits up to 3
 * seconds, and returns the data field of the answer. Network, permissions, package info and
 * content providers are set through Robolectric shadows before the calls that read them. The
 * contact picker answers asynchronously, so that case uses PageBridge.send and await in place of
 * data.
 */
package com.allenix.rrtxLib.jspAction;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.allenix.rrtxLib.activity.PageBridge;
import com.allenix.rrtxLib.activity.PhoneContactActivity;
import com.allenix.rrtxLib.activity.SecondActivity;
import com.cn.allenix.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {
    private SecondActivity page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("url", "p/p.html")).setup().get();
    }

    /**
     * more must begin with a comma because it is spliced straight after the methodName field; an
     * empty string sends only the two names.
     */
    private Object data(String cls, String method, String more) throws Exception {
        String json = "{\"className\":\"" + cls + "\",\"methodName\":\"" + method + "\"" + more + "}";
        return new JSONObject(PageBridge.call(page, json, 3000)).get("data");
    }

    @Test
    public void networkStateIsWifiMobileOrNone() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State on = NetworkInfo.State.CONNECTED;
        // Traced codes: a connected mobile network gives 2, wifi alone gives 1, and neither gives
        // 3. Mobile is cleared before the wifi check so that only one network is up at a time.
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, TYPE_MOBILE, 0, true, on));
        assertEquals(2, ((JSONObject) data("devicePlugin", "networkState", "")).get("networkState"));
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, ShadowNetworkInfo.newInstance(null, TYPE_WIFI, 0, true, on));
        assertEquals(1, ((JSONObject) data("devicePlugin", "networkState", "")).get("networkState"));
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, null);
        assertEquals(3, ((JSONObject) data("devicePlugin", "networkState", "")).get("networkState"));
    }

    @Test
    public void contactsNeedThePermissionThenGiveTheNameOrThePickedContact() throws Exception {
        String phone = ",\"phoneNo\":\"13800000000\"";
        // Without READ_CONTACTS the answer has no name and the page requests that permission.
        // Clearing started activities keeps later checks from seeing anything launched here.
        assertFalse(((JSONObject) data("devicePlugin", "getContectInfo", phone)).has("name"));
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        shadowOf(page).clearNextStartedActivities();

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The fake returns a name only when the lookup URI ends with the phone number, so getting
        // the name back proves the number was passed through.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"display_name"});
                if ("13800000000".equals(u.getLastPathSegment())) c.addRow(new Object[]{"张三"});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        assertEquals("张三", ((JSONObject) data("devicePlugin", "getContectInfo", phone)).get("name"));

        // getAddressBook answers only after the picker returns: await with 100 ms yields null, and
        // the answer arrives once the PhoneContactActivity result with code 200 carries a number
        // and a name.
        String id = PageBridge.send(page, "{\"className\":\"devicePlugin\",\"methodName\":\"getAddressBook\"}");
        assertNull(PageBridge.await(page, id, 100));
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(PhoneContactActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(page).receiveResult(picker, 200, new Intent().putExtra("phoneNo", "13900000000").putExtra("name", "李四"));
        JSONObject picked = new JSONObject(PageBridge.await(page, id, 3000)).getJSONObject("data");
        assertEquals("13900000000", picked.get("phoneNo"));
        assertEquals("李四", picked.get("name"));
    }

    @Test
    public void hidenKeyBoardHidesTheSoftInput() throws Exception {
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The WebView is focused and the soft keyboard shown first, so hidenKeyBoard has something
        // to hide.
        shadowOf(page).setCurrentFocus(PageBridge.webView(page));
        imm.showSoftInput(PageBridge.webView(page), 0);
        data("devicePlugin", "hidenKeyBoard", "");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void versionsDeviceTypeAndTag() throws Exception {
        // The package info is edited in place. devicePlugin returns the version name as text,
        // while deviceTypePlugin returns the version code as a number.
        PackageInfo info = shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName());
        info.versionName = "3.2.1";
        info.versionCode = 321;
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("3.2.1", ((JSONObject) data("devicePlugin", "getAPPVersion", "")).get("appVersion"));
        assertEquals(321, ((JSONObject) data("deviceTypePlugin", "getAPPVersion", "")).get("appVersion"));
        // getDeviceType answers the string 1, and getDeviceTag returns the telephony device id,
        // read with the READ_PHONE_STATE permission granted above.
        assertEquals("1", ((JSONObject) data("deviceTypePlugin", "getDeviceType", "")).get("type"));
        assertEquals("861234567890123", ((JSONObject) data("deviceTypePlugin", "getDeviceTag", "")).get("deviceTag"));
    }

    @Test
    public void updateAppInstallsOnlyThisAppsOwnSignedArchive() throws Exception {
        // The installed package gets one signature. Of the three archives, ../out.apk points
        // outside the storage folder, other.apk has a different signer, and only wallet.apk lies
        // inside the folder with the same signer.
        Signature[] own = {new Signature("0a0b0c")};
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).signatures = own;
        File dir = Environment.getExternalStorageDirectory();
        String[] names = {"../out.apk", "other.apk", "wallet.apk"};
        Signature[][] signers = {own, {new Signature("0d0e")}, own};
        for (int i = 0; i < names.length; i++) {
            assertTrue(new File(dir, names[i]).createNewFile());
            PackageInfo archive = new PackageInfo();
            archive.packageName = page.getPackageName();
            archive.signatures = signers[i];
            // Each archive's info is registered under the exact path built from the storage folder
            // and clientName, so the plugin's archive lookup finds it.
            shadowOf(page.getPackageManager()).setPackageArchiveInfo(dir.getPath() + "/" + names[i], archive);
            PageBridge.send(page, "{\"className\":\"deviceTypePlugin\",\"methodName\":\"updateApp\",\"clientName\":\"" + names[i] + "\"}");
        }
        // Only one install intent is started, a VIEW of wallet.apk typed as a package archive; the
        // next lookup returns null.
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(dir, "wallet.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void setSessionIdIsReadBackAndAuthStatusNeedsNoCustomerInfo() throws Exception {
        // nowUserSesion is cleared before and after the checks so that no session state carries
        // over to other tests; while it is empty, getAuthStatus returns an empty string.
        TempDataUtil.nowUserSesion.clear();
        assertEquals("", TempDataUtil.getAuthStatus());
        // getSessionId returns s1 after setSessionId, even though customerInfo holds s0.
        TempDataUtil.setTempVal("customerInfo", new JSONObject().put("sessionId", "s0"));
        TempDataUtil.setSessionId("s1");
        assertEquals("s1", TempDataUtil.getSessionId());
        TempDataUtil.nowUserSesion.clear();
    }

    @Test
    public void sessionDataKeepsTempValuesInMemoryAndSpValuesInPreferences() throws Exception {
        // Temp values keep their JSON type, so the object comes back as an object. Set and delete
        // answer ok, and a deleted key reads back as an empty string.
        assertEquals("ok", data("sessionData", "setTemp", ",\"key\":\"t\",\"val\":{\"a\":1}"));
        assertEquals(1, ((JSONObject) data("sessionData", "getTemp", ",\"key\":\"t\"")).get("a"));
        assertEquals("ok", data("sessionData", "delTemp", ",\"key\":\"t\""));
        assertEquals("", data("sessionData", "getTemp", ",\"key\":\"t\""));

        // setSP answers with the stored value rather than ok and writes it to the PrefUtils
        // preferences, which the test reads directly.
        assertEquals("v", data("sessionData", "setSP", ",\"key\":\"s\",\"val\":\"v\""));
        assertEquals("v", PrefUtils.getString(page, "s", null));
        assertEquals("v", data("sessionData", "getSP", ",\"key\":\"s\""));
        assertEquals("ok", data("sessionData", "delSP", ",\"key\":\"s\""));
        assertEquals("", data("sessionData", "getSP", ",\"key\":\"s\""));
    }
}
