/*
 * downFile only stores the URL and target directory. down then opens a connection on a new thread,
 * streams the body to dir/getFileName(url) and posts progress, success or error to the main thread
 * through a Handler. Every down call starts its own thread, and nothing stops a running download.
 */
package com.melriza.nkgjj.common.Util;

import android.os.Handler;
import android.os.Looper;

import com.melriza.nkgjj.common.Net.NetApi;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File download from the fund's server (the path of the given URL, sent to the server root as
 * NetApi does). The file is saved as dir/getFileName(url).
 */
public class OkHttp {

    private final String url;
    private final String dir;

    private OkHttp(String url, String dir) {
        this.url = url;
        this.dir = dir;
    }

    /** The last path segment of url, without its query. */
    public static String getFileName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static OkHttp downFile(String url, String dirPath) {
        return new OkHttp(url, dirPath);
    }

    /**
     * Close errors are ignored because the streams may already be closed or may be failing.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Downloads on a worker thread; the callback runs on the main thread. */
    public void down(final HttpFileCallBack callBack) {
        // The worker thread cannot touch the UI, so every callback is posted through this
        // main-looper handler.
        final Handler main = new Handler(Looper.getMainLooper());
        // The address is resolved on the calling thread before the worker starts.
        final String address = NetApi.target(url, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200 goes to the catch block, so callers get
                    // error("java.lang.Exception: HTTP 404"), for example.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and in that case no progress is
                    // reported.
                    int total = conn.getContentLength();
                    File folder = new File(dir);
                    // The result of mkdirs is ignored. If the folder still does not exist, the
                    // FileOutputStream below throws and the error path runs. An existing file with
                    // the same name is overwritten.
                    folder.mkdirs();
                    in = conn.getInputStream();
                    out = new FileOutputStream(new File(folder, getFileName(url)));
                    byte[] buf = new byte[8192];
                    int n;
                    long done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // For example, 50000 of 200000 bytes gives 25. done is a long, so
                            // done*100 cannot overflow for large files.
                            final int percent = (int) (done * 100 / total);
                            // One post is made per chunk read, so the same percent can arrive
                            // several times.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.progress(percent);
                                }
                            });
                        }
                    }
                    // Closing before success makes sure the file is fully written when the
                    // callback runs. The finally block closes the streams again, which does
                    // nothing.
                    out.close();
                    in.close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.error(String.valueOf(e));
                        }
                    });
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
