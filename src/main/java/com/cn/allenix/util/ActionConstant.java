/*
 * Holds the string constants for server action paths, page ids and page files, together with one
 * mutable static map from menu id to file checksum. UpdateFile reads that map both to decide
 * whether a download is needed and to find the checksum it stores after unzipping.
 */
package com.cn.allenix.util;

import java.util.HashMap;

/**
 * 本类主要定义了url地址,key值，页面的标识符
 */
public class ActionConstant {

    public static final String sftSdk4 = "sftSdk4000000"; //sft sdk 标识符

    public static final String NSTYLE_NO = "nSdkStyle";
    public static final String SFTSTYLE_NO = "sftStyle";
    public static final String ICON_NO = "sdkIcon";
    public static final String JS_NO = "sdkJs";
    public static final String MAIN_NO = "sftSdk0000001";//主入口
    public static final String NJS_NO = "nSdkJs";
    public static final String COMMON_NO = "sdkCommon";
    public static final String CSS_NO = "sdkCss";
    public static final String LOGIN_NO = "000000001";
    public static final String ICON_BANK = "sdkIcBank";//银行图标
    public static final String NIMAGES_NO = "nSdkImages";
    public static final String SFTJS_NO = "sftJs";
    public static final String WX_CORTOPER = "PayAction.wxcorToPer.do";
    public static final String NSDK_NO = "nSdk110000";
    public static final String NSDK_PAGE = "nSdk110000/nSdk110000.html";
    public static final String GAT_OPENID = "PayAction.getOpenId.do";//获取OpenId

    /**
     * The page path is the id used as both the folder and the file name: "sdk4000000" + "/" +
     * "sdk4000000" + ".html".
     */
    public static final String CASHIER_PAGE_ID = "sdk4000000";
    public static final String CASHIER_PAGE = "sdk4000000/sdk4000000.html";//模块四(支付)

    public static final String MENU_INFOALL = "MenuAction.getMenuMac.do";
    public static final String MENU_INFO = "MenuAction.getMenuInf.do";//获取menu配置信息
    public static final String DOWN_MENU = "DownloadAction.downFile.do";


    /**
     * Keys are menu ids and values are their current checksums; a missing key makes UpdateFile
     * treat the menu as needing a download.
     */
    public static HashMap<String, String> menuIds = new HashMap<String, String>();

    public static HashMap<String, String> getMenuIds() {
        return menuIds;
    }

    /**
     * 设置菜单map
     */
    public static void setMenuIds(HashMap menuIds) {
        // This replaces the reference instead of copying entries, so a map obtained earlier from
        // getMenuIds is no longer the one in use; the raw HashMap parameter is accepted without
        // type checks.
        ActionConstant.menuIds = menuIds;
    }
}
