/*
 * Downloads a URL into files/download on a CoreManager worker thread and reports progress, success
 * or failure through main-thread callbacks. applyPatch compares a file's MD5 with the expected
 * value. A match is moved into files/patch under its hash, and the hash and path are recorded in
 * preferences. A mismatch deletes the file.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvolin.sdk.core.CoreManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载文件（补丁、安装包）到应用私有目录，回调在主线程；applyPatch 校验 MD5 后启用补丁。
 */
public class PatchDownloader {
    public static final String PREF_PATCH_MD5 = "patch_md5";
    public static final String PREF_PATCH_PATH = "patch_path";

    private final Context context;

    public PatchDownloader(Context context) {
        // Keeps the application context when there is one, so a long download does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFail(String error);

        void onProgress(float progress);
    }

    public void download(final String url, final DownloadCallback callback) {
        CoreManager.getInstance().runOnWorker(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File target = null;
                try {
                    // The file name is the last URL path segment, so downloads with the same name
                    // overwrite each other.
                    String name = Uri.parse(url).getLastPathSegment();
                    File dir = new File(context.getFilesDir(), "download");
                    dir.mkdirs();
                    // A URL with no path segment is saved as download.bin.
                    target = new File(dir, TextUtils.isEmpty(name) ? "download.bin" : name);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Only 200 is accepted; any other status fails with the message HTTP and the
                    // code, for example HTTP 404.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    // Negative when the server sends no length, which turns progress reports off.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Example: 4 MB done of 8 MB posts 0.5. Each chunk posts its own
                                // Runnable, so progress can arrive many times per second.
                                final float progress = done * 1f / total;
                                CoreManager.getInstance().runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // The streams close even when a write fails; the outer catch then deletes
                        // the partial file.
                        out.close();
                        in.close();
                    }
                    final String path = target.getAbsolutePath();
                    CoreManager.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(path);
                        }
                    });
                } catch (final Exception e) {
                    // target is null only when the failure came before the file was chosen.
                    if (target != null) {
                        target.delete();
                    }
                    CoreManager.getInstance().runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // A null exception message is passed as the text "null".
                            callback.onFail(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    if (conn != null) {
                        // Runs on every path, including after the success callback has been
                        // posted.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 校验补丁的 MD5，一致则启用（移到 patch 目录并记下），不一致则删除
     */
    public boolean applyPatch(String path, String md5) {
        File file = new File(path);
        String actual = md5(file);
        // The comparison ignores case and trims the expected value. A null expected value compares
        // as empty, and an unreadable file gives null, so both fail.
        if (actual == null || !actual.equalsIgnoreCase(md5 == null ? "" : md5.trim())) {
            Logger.error("补丁MD5校验失败：" + actual + " != " + md5);
            file.delete();
            return false;
        }
        File dir = new File(context.getFilesDir(), "patch");
        dir.mkdirs();
        // Named by its hash, so the same patch always lands on the same name.
        File active = new File(dir, actual + ".patch");
        // If the move fails, the file stays in place and the preferences keep their old values.
        if (!file.renameTo(active)) {
            Logger.error("补丁启用失败：" + path);
            return false;
        }
        // Preferences are written only after a successful move, so the recorded path names the
        // moved file.
        PrefsUtils.getPrefs(context).edit()
                .putString(PREF_PATCH_MD5, actual)
                .putString(PREF_PATCH_PATH, active.getAbsolutePath())
                .apply();
        Logger.info("补丁已启用：" + active.getAbsolutePath());
        return true;
    }

    /**
     * 文件的 MD5（小写十六进制），读取失败为 null
     */
    public static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masks each byte to 0..255 and pads it to two digits, so the 16 digest bytes give
                // 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file, or an unavailable MD5 algorithm, gives null.
            return null;
        }
    }
}
