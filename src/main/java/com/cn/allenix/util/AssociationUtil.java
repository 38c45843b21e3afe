/*
 * Stores per-customer settings in preferences by prefixing each key with the current customer
 * number from TempDataUtil. For customer "C001", for example, the show flag lives under
 * "C001isShow". The customer number is read on every call, so values saved for one customer are
 * not visible while another is current. A null customer number becomes the literal prefix "null"
 * through string concatenation.
 */
package com.cn.allenix.util;

import android.content.Context;

import com.allenix.rrtxLib.jspAction.TempDataUtil;

public class AssociationUtil {
	public static void setIsShow(Context act, String isOpenPass) {
		String customerNo = TempDataUtil.getCustomerNo();
		PrefUtils.putString(act, customerNo + "isShow", isOpenPass);
	}

	public static String getIsShow(Context act) {
		String customerNo = TempDataUtil.getCustomerNo();
		// Defaults to "1" when nothing has been saved; the other string getters default to "".
		return PrefUtils.getString(act, customerNo + "isShow", "1");
	}
	public static void setIsOpenPass(Context act, String string) {
		String customerNo = TempDataUtil.getCustomerNo();
		PrefUtils.putString(act, customerNo + "isOpenPass", string);
	}

	public static String getIsOpenPass(Context act) {
		String customerNo = TempDataUtil.getCustomerNo();
		return PrefUtils.getString(act, customerNo + "isOpenPass", "");
	}

	public static void setPass(Context act, String string) {
		String customerNo = TempDataUtil.getCustomerNo();
		PrefUtils.putString(act, customerNo + "pass", string);
	}

	public static String getPass(Context act) {
		String customerNo = TempDataUtil.getCustomerNo();
		return PrefUtils.getString(act, customerNo + "pass", "");
	}
	public static void setIsOpenFinger(Context act, Boolean string) {
		String customerNo = TempDataUtil.getCustomerNo();
		PrefUtils.putBoolean(act, customerNo + "isOpenFinger", string);
	}

	public static Boolean getIsOpenFinger(Context act) {
		String customerNo = TempDataUtil.getCustomerNo();
		// Returns false until a value has been saved for the current customer.
		return PrefUtils.getBoolean(act, customerNo + "isOpenFinger", false);
	}

	public static void setgroupid(Context act, String string) {
		String customerNo = TempDataUtil.getCustomerNo();
		PrefUtils.putString(act, customerNo + "groupid", string);
	}

	public static String getgroupid(Context act) {
		String customerNo = TempDataUtil.getCustomerNo();
		return PrefUtils.getString(act, customerNo + "groupid", "");
	}
}
