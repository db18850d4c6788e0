/*
 * Offers a new app version and, on confirmation, downloads the package, checks its MD5 against the
 * expected value and installs it. The confirm button starts PatchDownloader, and download progress
 * drives the bar. A failed download or an MD5 mismatch re-enables the button as a retry, while a
 * verified file is renamed and passed to install before the dialog closes. The later button just
 * dismisses, and back is disabled.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PatchDownloader;
import com.dorvolin.sdk.utils.ResUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 新版本弹窗：显示版本与更新内容；"立即更新"下载安装包，校验 MD5 后交给系统安装。
 */
public class UpdateDialog extends Dialog {
    private final Activity activity;
    private final String apkUrl;
    private final String versionName;
    private final String content;
    private final int versionCode;
    private final String md5;
    private Button btnUpdate;
    private ProgressBar progressBar;

    public UpdateDialog(Activity activity, String apkUrl, String versionName, String content, int versionCode, String md5) {
        super(activity);
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.versionName = versionName;
        this.content = content;
        this.versionCode = versionCode;
        this.md5 = md5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getLayoutId(activity, "com_dorvolin_dialog_update"));
        setCancelable(false);

        TextView title = (TextView) findViewById(ResUtils.getId(activity, "tv_update_title"));
        // The title resource is a format pattern that receives versionName.
        title.setText(String.format(ResUtils.getString(activity, "com_dorvolin_update_title"), versionName));
        ((TextView) findViewById(ResUtils.getId(activity, "tv_update_content"))).setText(content);
        progressBar = (ProgressBar) findViewById(ResUtils.getId(activity, "pb_update"));
        btnUpdate = (Button) findViewById(ResUtils.getId(activity, "btn_update"));
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        findViewById(ResUtils.getId(activity, "btn_update_later")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void startDownload() {
        // Disabling the button keeps a second download from starting while one is running.
        btnUpdate.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new PatchDownloader(activity).download(apkUrl, new PatchDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                File apk = new File(filePath);
                String actual = PatchDownloader.md5(apk);
                // The comparison ignores case, so upper- and lowercase hex digests both match; a
                // null digest counts as a mismatch, and the file is deleted.
                if (actual == null || !actual.equalsIgnoreCase(md5)) {
                    apk.delete();
                    // Reuses the failure branch, so a bad checksum shows the same retry state as a
                    // failed download.
                    onFail(ResUtils.getString(activity, "com_dorvolin_update_md5_error"));
                    return;
                }
                // The file is renamed to include the version code, for example update_43.apk; if
                // renaming fails, it is installed under its downloaded name.
                File named = new File(apk.getParentFile(), "update_" + versionCode + ".apk");
                if (!apk.renameTo(named)) {
                    named = apk;
                }
                install(named);
                dismiss();
            }

            @Override
            public void onFail(String error) {
                Logger.error("安装包下载失败：" + error);
                progressBar.setVisibility(View.GONE);
                btnUpdate.setEnabled(true);
                btnUpdate.setText(ResUtils.getString(activity, "com_dorvolin_update_retry"));
            }

            @Override
            public void onProgress(float progress) {
                // Multiplies by 100, so a reported 0.375 sets the bar to 37.
                progressBar.setProgress((int) (progress * 100));
            }
        });
    }

    /**
     * 5.0 起用 PackageInstaller 安装；更早的系统交给浏览器下载安装
     */
    private void install(File apk) {
        try {
            // Below API 21 there is no PackageInstaller, so the download URL is opened with
            // ACTION_VIEW instead of installing the local file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                return;
            }
            PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
            // The session flow is: create, open, write the whole file, fsync, close the stream,
            // then commit with a PendingIntent whose sender receives the install status.
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            OutputStream out = session.openWrite("update_" + versionCode, 0, apk.length());
            InputStream in = new FileInputStream(apk);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            session.fsync(out);
            out.close();
            // From API 31, PendingIntent needs an explicit mutability flag; mutable lets the
            // installer add status extras to the intent.
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            // The status intent targets the same Activity class, and sessionId serves as the
            // request code, so each session gets its own PendingIntent.
            Intent status = new Intent(activity, activity.getClass());
            session.commit(PendingIntent.getActivity(activity, sessionId, status, flags).getIntentSender());
            session.close();
        } catch (Exception e) {
            Logger.error("安装失败：" + e);
        }
    }
}
