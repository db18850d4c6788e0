/*
 * An AgreementDialog whose URL is the post-login notice page from H5UrlManager, looked up once at
 * construction.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;

import com.dorvolin.sdk.utils.H5UrlManager;

/**
 * 游戏公告弹窗：显示登录后公告页
 */
public class NoticeDialog extends AgreementDialog {

    public NoticeDialog(Activity activity) {
        super(activity, H5UrlManager.getInstance().getLoginAfterNoticeUrl(activity));
    }
}
