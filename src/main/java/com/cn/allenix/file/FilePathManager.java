/*
 * Builds every local H5 path from one root, the app files directory plus /web, and hands out one
 * shared instance. getIntance recomputes that root on each call and replaces the cached instance
 * when it differs, e.g. for a Context with another files directory. synchronized keeps two threads
 * from racing on the cache.
 */
package com.cn.allenix.file;

import android.content.Context;

/**
 * 本地H5资源路径管理，全部位于应用files目录下
 */
public class FilePathManager {
    private static FilePathManager instance;
    private final String webPath;

    private FilePathManager(String webPath) {
        this.webPath = webPath;
    }

    public static synchronized FilePathManager getIntance(Context context) {
        String webPath = context.getFilesDir().getAbsolutePath() + "/web";
        if (instance == null || !instance.webPath.equals(webPath)) {
            instance = new FilePathManager(webPath);
        }
        return instance;
    }

    public String getWebPath() {
        return webPath;
    }

    public String getWwwPath() {
        return webPath + "/www/";
    }

    public String getImgPath() {
        return getWwwPath() + "img/";
    }

    public String getWebZips() {
        return webPath + "/zips/";
    }

    public String getWebZipPath(String menuId) {
        return getWebZips() + menuId + ".zip";
    }

    public String getTempPath() {
        return webPath + "/temp/";
    }

    public String getTurnPage(String url) {
        return "file://" + getWwwPath() + url;
    }

    /** 页面位于 www/菜单号/菜单号.html，图片相对页面的路径 */
    public static String getHtmlPath(String key) {
        // From a page in www/menu/, the ../img/ prefix points at www/img/, the same folder as
        // getImgPath.
        return "../img/" + key + ".png";
    }
}
