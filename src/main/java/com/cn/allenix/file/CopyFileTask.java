/*
 * Unpacks the zip archives bundled in the app's assets under "wwwzip" into a www folder below
 * FilePathManager's web path. When that succeeds, it records Constant.ZIP under the "ZIPDATA"
 * preference so callers can tell the bundle is already in place. doSomeThing prepares the target
 * folder and starts the walk. unZip recurses through the asset tree, mirrors its folders on disk
 * and hands each leaf asset as a stream to XZipUtils.UnZipStreamFolder. All work is synchronous
 * asset and file I/O, which is why InitMenuZip runs it on an io scheduler.
 */
package com.cn.allenix.file;

import android.app.ActivityManager;
import android.content.Context;

import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileTask {
    public static final int WEB_ZIP_STATE = 0;

    public static final int WWW_STATE = 1;

    private ActivityManager mActivityManager;

    private int mOverThreadNum = 0;

    private int mStartThreadNum = -1;

    private Context mContext;

    private boolean mOnlyCopyWWW = false;


    public CopyFileTask(Context context, boolean onlyCopyWWW) {
        mContext = context;
        mOnlyCopyWWW = onlyCopyWWW;
        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Returns true only when the whole unpack finished without an exception. On any failure it
     * prints the stack trace, returns false and leaves the preference untouched, so the next
     * version check still sees the old or empty value and unpacks again.
     */
    public boolean doSomeThing() {
        try {
            FilePathManager pathManager = FilePathManager.getIntance(mContext);
            // The trailing slash matters because unZip appends child names directly, e.g. a web
            // path W gives W/www/ and an asset folder css then maps to W/www/css/.
            File webfile = new File(pathManager.getWebPath() + "/www/");
            if (!webfile.exists()) {
                // mkdir creates only the last path level, so the web path itself must already
                // exist for this to succeed.
                webfile.mkdir();
            }
            unZip("wwwzip", pathManager.getWebPath() + "/www/");

            // Written last so the version is stored only after unZip has returned normally.
            PrefUtils.putString(mContext, "ZIPDATA", Constant.ZIP);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * @param fromFileDirectory 复制文件的assets路径
     * @param toFileDirectory   复制文件的存放路径
     * @throws Exception //进行静默文件拷贝
     */
    private void copyFile(String fromFileDirectory, String toFileDirectory) throws Exception {
        String[] fromFile = mContext.getAssets().list(
                fromFileDirectory);
        if (fromFile != null) {
            for (String file : fromFile) {
                String[] files_son = mContext.getAssets().list(
                        fromFileDirectory + "/" + file);

                File mWorkingPath = new File(toFileDirectory + file + "/");

                if (file.indexOf(".") < 0) {
                    if (!mWorkingPath.exists()) {
                        mWorkingPath.mkdir();
                    }
                }
                if (files_son != null && files_son.length > 0) {
                    copyFile(fromFileDirectory + "/" + file,
                            toFileDirectory + file + "/");
                } else {
                    FileUtils.copyAssetFile(fromFileDirectory + "/" + file,
                            toFileDirectory + file, mContext);
                }
            }
        }
    }

    /***
     * @param fromFileDirectory 解压缩文件的assets路径
     * @param toFileDirectory   解压缩文件的存放路径
     * @throws Exception //进行静默解压缩
     */
    private void unZip(String fromFileDirectory, String toFileDirectory) throws Exception {
        // Lists the entry names directly inside this asset folder; a null result means there is
        // nothing to unpack at this level.
        String[] fromFile = mContext.getAssets().list(
                fromFileDirectory);
        if (fromFile != null) {
            for (String file : fromFile) {
                // Listing each entry's own path tells folders from files: a file has no children,
                // so a non-empty result marks a folder to recurse into.
                String[] files_son = mContext.getAssets().list(
                        fromFileDirectory + "/" + file);
                File mWorkingPath = new File(toFileDirectory + file + "/");
                // Only names without a dot get a matching folder on disk, e.g. css creates
                // <dest>css/ while pages.zip creates nothing.
                if (file.indexOf(".") < 0) {
                    if (!mWorkingPath.exists()) {
                        mWorkingPath.mkdir();
                    }
                }
                if (files_son != null && files_son.length > 0) {
                    unZip(fromFileDirectory + "/" + file,
                            toFileDirectory + file + "/");
                } else {
                    // A leaf is opened as an asset stream and handed over with the current
                    // destination folder, not a folder named after the archive, e.g. wwwzip/a.zip
                    // gets .../www/ as its target.
                    XZipUtils.UnZipStreamFolder(mContext.getAssets().open(fromFileDirectory + "/" + file),
                            toFileDirectory);
                }
            }
        }
    }

    private void copyBigDataToSD(Context mContext, String strOutFileName) throws IOException {
        InputStream myInput;
        FilePathManager pathManager = FilePathManager.getIntance(mContext);
        OutputStream myOutput = null;
        String[] fs = mContext.getAssets().list("www");
        for (String s : fs) {
            myOutput = new FileOutputStream(strOutFileName + s);
            myInput = mContext.getAssets().open("www/" + s);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

            XZipUtils.UnZipFolder(pathManager.getWebZipPath(s.split("\\.")[0]),
                    pathManager.getWwwPath() + "/");
        }
    }

    private void copyFolder(File src, File dest) throws IOException {

        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdir();
            }
            String files[] = src.list();
            for (String file : files) {
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                //递归复制
                copyFolder(srcFile, destFile);
            }
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        }
    }
}
