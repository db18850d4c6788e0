/*
 * Detects an app upgrade by comparing the installed versionCode with the one saved at the previous
 * check, and reports the upgrade to the server before signalling the caller. check reads the
 * stored code and the package info, then either records the current code at once or posts the old
 * code, the new code and the version name. Each path ends in finish, which invokes the optional
 * callback.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动时比较安装的版本与上次启动时的版本：升级过则把升级结果提交给服务端（tiJiaoGengXinData）。
 */
public class UpdateChecker {
    private static final String PREF_LAST_VERSION_CODE = "last_version_code";
    private final Activity activity;

    public interface UpdateCallback {
        void onCheckFinished();
    }

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(final UpdateCallback callback) {
        final SharedPreferences sp = PrefsUtils.getPrefs(activity);
        // -1 marks a first run, when nothing has been stored yet.
        final int lastCode = sp.getInt(PREF_LAST_VERSION_CODE, -1);
        final int currentCode;
        final String currentName;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            currentCode = info.versionCode;
            currentName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Logger.error("读取版本号失败：" + e);
            finish(callback);
            return;
        }
        // A first run, an unchanged version or a downgrade only records the current code; for
        // example, stored 43 and installed 43 submits nothing, while stored 41 and installed 43
        // falls through to the submission.
        if (lastCode < 0 || lastCode >= currentCode) {
            sp.edit().putInt(PREF_LAST_VERSION_CODE, currentCode).apply();
            finish(callback);
            return;
        }
        Logger.info("版本已从 " + lastCode + " 升级到 " + currentCode + "，提交升级数据");
        Map<String, String> params = new HashMap<>();
        params.put("old_version_code", String.valueOf(lastCode));
        params.put("new_version_code", String.valueOf(currentCode));
        params.put(Constants.ParamKeys.VERSION_NAME, currentName);
        BaseRequest.post(activity, Constants.ApiUrls.submitUpdateDataUrl, params, BaseResult.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                // 提交成功后才记下新版本，失败则下次启动再提交
                sp.edit().putInt(PREF_LAST_VERSION_CODE, currentCode).apply();
                finish(callback);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.error("提交升级数据失败：" + msg);
                finish(callback);
            }
        });
    }

    /**
     * Null-safe, so check can be called without a callback.
     */
    private static void finish(UpdateCallback callback) {
        if (callback != null) {
            callback.onCheckFinished();
        }
    }
}
