/*
 * Runs each POST on its own new thread and reports through HttpEventCallBack on that thread,
 * passing back the caller's request id. The public methods differ only in what they pass to
 * request. Null keys mean a JSON body. Non-null keys mean a multipart body, with the JSON as a
 * params part and one part per file. savePath streams the response to a file with progress
 * reports, and decode URL-decodes the text. A non-2xx status, timeout or other exception ends in
 * onHttpFail with a HttpRetId and message; otherwise onHttpSuccess gets the text or savePath.
 */
package com.cn.allenix.http;

import android.content.Context;
import android.util.Log;

import com.cn.allenix.util.Constant;
import com.cn.allenix.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 网络请求：每个请求在工作线程中执行，回调也在该工作线程中，请求id原样传回。
 */
public class HttpCommon {
    private static final String TAG = "HttpCommon";
    /**
     * Separates the multipart sections written in request, so it must not occur inside any part's
     * content.
     */
    private static final String BOUNDARY = "----rrtxFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private final Context context;
    private final HttpEventCallBack callBack;

    public HttpCommon(Context context, HttpEventCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void post(int requestId, String url, String json) {
        request(requestId, url, json, null, null, null, false);
    }

    public void post(Map<String, Object> params, String action, int requestId) {
        // The map is serialized to JSON, and the action is appended to Constant.SERVER_URL.
        post(requestId, Constant.SERVER_URL + action, JsonUtils.map2json(params));
    }

    /** 结果先做URL解码(UTF-8)再回调 */
    public void postByDecodeResult(int requestId, String action, String json) {
        request(requestId, Constant.SERVER_URL + action, json, null, null, null, true);
    }

    /** 响应内容写入savePath，成功时回调savePath */
    public void downloadFile(int requestId, String url, String json, String savePath) {
        request(requestId, url, json, null, null, savePath, false);
    }

    public void uploadFile(int requestId, String url, String json, String[] keys, String[] paths) {
        // Null arrays become empty ones, so the request is still multipart and carries just the
        // params part.
        request(requestId, url, json, keys == null ? new String[0] : keys,
                paths == null ? new String[0] : paths, null, false);
    }

    public void uploadFile(int requestId, String url, String json, String path) {
        uploadFile(requestId, url, json, new String[]{"file"}, new String[]{path});
    }

    private void request(final int id, final String url, final String json, final String[] keys,
                         final String[] paths, final String savePath, final boolean decode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Outcome slots filled inside the try and read after the finally; err stays null
                // only on success.
                Object result = null;
                HttpEventCallBack.HttpRetId err = null;
                String msg = null;
                File saveFile = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // A null json is sent as an empty body.
                    byte[] body = (json == null ? "" : json).getBytes("UTF-8");
                    if (keys == null) {
                        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    } else {
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        OutputStream out = conn.getOutputStream();
                        // The first part carries the JSON as text named params. Each later part
                        // starts with CRLF and the boundary, and the closing boundary ends in --.
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"params\"\r\n"
                                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                        out.write(body);
                        for (int i = 0; i < keys.length; i++) {
                            // paths[i] pairs with keys[i]; only the file's name is sent, not its
                            // directory.
                            File file = new File(paths[i]);
                            out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + keys[i]
                                    + "\"; filename=\"" + file.getName() + "\"\r\n"
                                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                            InputStream in = new FileInputStream(file);
                            copy(in, out, false, id, 0);
                            in.close();
                        }
                        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Example: 502 maps to EHttpBadGATE, and 404 or 500 to EHttpResFailed; the
                    // response body is not read in that case.
                    if (code < 200 || code >= 300) {
                        err = code == 502 ? HttpEventCallBack.HttpRetId.EHttpBadGATE
                                : HttpEventCallBack.HttpRetId.EHttpResFailed;
                        msg = "服务器响应异常(" + code + ")";
                    } else if (savePath != null) {
                        saveFile = new File(savePath);
                        // getParentFile is null for a bare file name, so folders are created only
                        // when there is a parent.
                        if (saveFile.getParentFile() != null) {
                            saveFile.getParentFile().mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream fos = new FileOutputStream(saveFile);
                        try {
                            // getContentLength is -1 when the server sends no length, and that -1
                            // then reaches OnHttpReceived as the total.
                            copy(in, fos, true, id, conn.getContentLength());
                        } finally {
                            fos.close();
                            in.close();
                        }
                        result = savePath;
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        copy(in, buf, false, id, 0);
                        in.close();
                        String text = buf.toString("UTF-8");
                        // Decoding turns %XX sequences into UTF-8 characters and + into spaces.
                        result = decode ? URLDecoder.decode(text, "UTF-8") : text;
                    }
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, String.valueOf(url), e);
                    err = HttpEventCallBack.HttpRetId.EHttpResTimerOut;
                    msg = "网络连接超时";
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(url), e);
                    err = HttpEventCallBack.HttpRetId.EHttpResException;
                    msg = "网络连接失败";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Callbacks run after disconnect and outside the try, so an exception thrown by
                // onHttpSuccess is not turned into onHttpFail.
                if (err == null) {
                    callBack.onHttpSuccess(id, result);
                } else {
                    // saveFile is set only once a 2xx download has begun, so a download that fails
                    // midway removes its partly written file.
                    if (saveFile != null) {
                        saveFile.delete();
                    }
                    callBack.onHttpFail(id, err, msg);
                }
            }
        }).start();
    }

    /**
     * received is a running total. With progress on, each read triggers OnHttpReceived; e.g. reads
     * of 8192, 8192 and 3616 bytes report 8192, 16384 and 20000.
     */
    private void copy(InputStream in, OutputStream out, boolean progress, int requestId, long total)
            throws IOException {
        byte[] buffer = new byte[8192];
        long received = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            received += len;
            if (progress) {
                callBack.OnHttpReceived(requestId, received, total);
            }
        }
    }
}
