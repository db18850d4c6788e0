/*
 * Shows a dialog whose WebView loads the given URL and keeps any followed links inside that same
 * WebView; back and outside taps are disabled, so the user closes it with the confirm button. The
 * optional DismissListener is read at dismissal time, so it may be set at any point before then.
 * NoticeDialog reuses this dialog with a fixed URL.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.listener.DismissListener;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * 协议/公告弹窗：在 WebView 中显示给定的 H5 地址，点击"我知道了"关闭。
 */
public class AgreementDialog extends Dialog {
    private final Activity activity;
    private final String url;
    private DismissListener dismissListener;

    public AgreementDialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getLayoutId(activity, "com_dorvolin_dialog_agreement"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WebView webView = (WebView) findViewById(ResUtils.getId(activity, "wv_agreement"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                view.loadUrl(link);
                return true;
            }
        });
        webView.loadUrl(url);

        findViewById(ResUtils.getId(activity, "btn_agreement_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered here so that any dismissal, including the button's, reaches the listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }
}
