/*
 * Tests per-user local state. TempDataUtil's session map holds the logged-in customer's JSON, and
 * AssociationUtil stores settings per customer number. FileCache keeps data per user, JsonUtils
 * answers empty values on bad input, and NetworkUtil reads the connectivity shadow. The session
 * map is static, so it is cleared before each test to keep one test's login out of the next.
 */
package com.cn.allenix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allenix.rrtxLib.jspAction.TempDataUtil;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        TempDataUtil.nowUserSesion.clear();
    }

    /**
     * Stores the customerInfo JSON in the session; the customer getters and the per-customer
     * settings both read from it.
     */
    private static void login(String customerNo) throws Exception {
        TempDataUtil.setTempVal("customerInfo", new JSONObject().put("customerNo", customerNo)
                .put("sessionId", "s" + customerNo).put("aliAppId", "ali").put("accSystem", "mall"));
    }

    @Test
    public void customerInfoGettersReadTheLoggedInCustomer() throws Exception {
        // Before any login the getters answer empty strings, not null.
        assertEquals("", TempDataUtil.getCustomerNo());
        assertEquals("", TempDataUtil.getSessionId());
        login("100000287");
        assertEquals("100000287", TempDataUtil.getCustomerNo());
        assertEquals("s100000287", TempDataUtil.getSessionId());
        assertEquals("ali", TempDataUtil.getAliAppId());
        assertEquals("mall", TempDataUtil.getMallId());
    }

    @Test
    public void settingsAreKeptPerCustomer() throws Exception {
        login("A");
        // Settings are written under customer A. Customer B then sees the defaults: empty
        // password, finger off and show flag "1". Switching back to A returns A's values.
        AssociationUtil.setPass(app, "1235");
        AssociationUtil.setIsOpenFinger(app, true);
        AssociationUtil.setIsShow(app, "0");
        login("B");
        assertEquals("", AssociationUtil.getPass(app));
        assertFalse(AssociationUtil.getIsOpenFinger(app));
        assertEquals("1", AssociationUtil.getIsShow(app));
        login("A");
        assertEquals("1235", AssociationUtil.getPass(app));
        assertTrue(AssociationUtil.getIsOpenFinger(app));
        assertEquals("0", AssociationUtil.getIsShow(app));
    }

    @Test
    public void fileCacheKeepsGroupAndContactsPerUser() throws Exception {
        // init runs before getInstance; setFileExample selects whose group and contacts are read
        // and written.
        FileCache.init(app);
        FileCache cache = FileCache.getInstance(app);
        cache.setFileExample("u1");
        cache.setGroupId("g1");
        cache.setContactList(Arrays.asList("a", "b"));
        assertEquals("g1", cache.getGroupId());
        // The contact list reads back as a JSONArray.
        assertEquals("b", ((JSONArray) cache.getContactList()).getString(1));
        cache.setFileExample("u2");
        // A new user sees an empty group and no JSONArray contact list, and getInstance gives back
        // the cache with its current user.
        assertEquals("", cache.getGroupId());
        assertFalse(cache.getContactList() instanceof JSONArray);
        assertEquals("u2", FileCache.getInstance(app).getFileExample());
    }

    @Test
    public void jsonUtilsReadResDataAndAnswerEmptyOnBadInput() {
        // ResData is read from inside the response object; a missing key gives "".
        String res = "{\"ResStatus\":\"0\",\"ResData\":{\"nickName\":\"n\",\"n\":2}}";
        assertEquals("n", JsonUtils.getStringFromResData(res, "nickName"));
        assertEquals("", JsonUtils.getStringFromResData(res, "none"));
        assertEquals("", JsonUtils.getString("not json", "a"));
        assertNull(JsonUtils.getJsonObject("not json"));
        // Only nickName reaches the map and the numeric n is left out, so the size is 1.
        Map<String, String> map = JsonUtils.json2map(JsonUtils.getResData(res));
        assertEquals(1, map.size());
        assertEquals("n", map.get("nickName"));
        // Text that is not a JSON object yields an empty map rather than null or an exception.
        assertTrue(JsonUtils.json2map("[").isEmpty());
    }

    @Test
    public void networkStateIsMobileWifiOrNone() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Robolectric default network is mobile. Removing it gives NONE and isNetWorkAvailable
        // false, and a connected wifi info then gives WIFI.
        assertEquals(NetworkUtil.MOBILE, NetworkUtil.getNetworkState(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(NetworkUtil.NONE, NetworkUtil.getNetworkState(app));
        assertFalse(NetworkUtil.isNetWorkAvailable(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.WIFI, NetworkUtil.getNetworkState(app));
    }
}
