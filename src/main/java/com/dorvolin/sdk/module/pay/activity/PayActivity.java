/*
 * Hosts a WebView payment page, first creating the order when the launching Intent does not
 * already carry both an order number and a page address. Its WebViewClient hands non-HTTP(S) links
 * to external apps. A link whose "ac" query value equals that of payCheckUrl marks the end of the
 * payment page. Every exit path (check link, order failure, missing page address, close button,
 * back key) goes through report. report fires GlobalListener.callback once and finishes the
 * activity. Reaching the check link only signals onPayComplete with the order number; confirming
 * payment is left to the game's own query.
 */
package com.dorvolin.sdk.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.api.model.PayCallbackInfo;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.listener.GlobalListener;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.PayOrderResult;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * H5支付页面：没有订单号时先下单，再打开服务端给的支付地址；
 * 支付页跳到校验地址（payCheckUrl 的 ac）即支付流程结束，交给游戏回调查询订单
 */
public class PayActivity extends Activity {

    /** 支付页结束时跳转的地址里的 ac 值 */
    private static final String PAY_CHECK_AC = Uri.parse(Constants.ApiUrls.payCheckUrl).getQueryParameter("ac");

    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private WebView mWebView;
    /**
     * Comes from the Intent or from the order response, and is handed to onPayComplete.
     */
    private String mOrderSn;
    /** 结果只回调一次 */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "com_dorvolin_activity_pay"));
        // The close button and the back key both end the page as a cancelled payment through
        // report.
        findViewById(ResUtils.getId(this, "tv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        mWebView = findViewById(ResUtils.getId(this, "wv_pay"));
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on so the server's payment page can run in the
        // WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any scheme other than exactly "http" or "https", such as a payment app's own
                // scheme, is handed to the system as an ACTION_VIEW intent.
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    // 微信、支付宝等客户端支付
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        // When no app can open the link, it is only logged. Returning true still
                        // keeps the WebView from trying to load it.
                        Logger.error("无法打开支付应用：" + url);
                    }
                    return true;
                }
                // Only the ac query value is compared, so the host and path of the link do not
                // affect this check.
                if (PAY_CHECK_AC.equals(uri.getQueryParameter("ac"))) {
                    Logger.info("支付页面结束：" + url);
                    // The page has finished but payment is not confirmed, so this reports with
                    // needQuery set and lets the game query the order.
                    report(true, null);
                    return true;
                }
                // All other http(s) links load normally inside the WebView.
                return false;
            }
        });

        Intent intent = getIntent();
        mOrderSn = intent.getStringExtra(Constants.ParamKeys.orderSn);
        String h5Url = intent.getStringExtra(Constants.ParamKeys.h5Url);
        // Both values must be non-empty to skip ordering. With only one present, a new order is
        // created from the Intent's extras.
        if (!TextUtils.isEmpty(mOrderSn) && !TextUtils.isEmpty(h5Url)) {
            // 双渠道模式：订单已创建
            loadPayPage(h5Url);
            return;
        }
        // extra is passed as null. Every order field is read from the same Intent key that
        // PayManager uses as the request parameter name.
        PayManager.getInstance().submitPay(this, null,
                intent.getStringExtra(Constants.ParamKeys.money),
                intent.getStringExtra(Constants.ParamKeys.server),
                intent.getStringExtra(Constants.ParamKeys.cpTradeSn),
                intent.getStringExtra(Constants.ParamKeys.goodsId),
                intent.getStringExtra(Constants.ParamKeys.goodsName),
                intent.getStringExtra(Constants.ParamKeys.goodsDesc),
                intent.getStringExtra(Constants.ParamKeys.gameRoleId),
                intent.getStringExtra(Constants.ParamKeys.gameRoleName),
                intent.getStringExtra(Constants.ParamKeys.gameRoleLevel),
                intent.getStringExtra(Constants.ParamKeys.extInfo),
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        PayOrderResult order = (PayOrderResult) result;
                        // Stored so that a later onPayComplete carries the new order number.
                        mOrderSn = order.getOrderSn();
                        // An empty page address leaves nothing to show, so it is reported as a
                        // failure with a localized message.
                        if (TextUtils.isEmpty(order.getO())) {
                            report(false, ResUtils.getString(PayActivity.this, "com_dorvolin_pay_no_url"));
                        } else if (!reported) {
                            loadPayPage(order.getO());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.error("下单失败：" + code + "," + msg);
                        // The server's message is passed to the game unchanged.
                        report(false, msg);
                    }
                });
    }

    private void loadPayPage(String url) {
        Logger.info("支付地址：" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Cancelling counts as a failure, reported with a localized cancel message.
     */
    private void cancelPay() {
        report(false, ResUtils.getString(this, "com_dorvolin_pay_cancel"));
    }

    /**
     * super.onBackPressed is not called, so the back key ends the page only through report, which
     * also finishes it.
     */
    @Override
    public void onBackPressed() {
        cancelPay();
    }

    /**
     * 支付页结束：needQuery 为 true 时交给 onPayComplete 查询订单，否则 onPayFail(msg)
     */
    private void report(boolean needQuery, String msg) {
        // Only the first call acts. Later ones, such as a back press after the check link, are
        // ignored.
        if (reported) {
            return;
        }
        reported = true;
        // Without a registered global callback the result is only logged, but the activity still
        // finishes.
        if (GlobalListener.callback != null) {
            if (needQuery) {
                GlobalListener.callback.onPayComplete(new PayCallbackInfo(true, mOrderSn));
            } else {
                GlobalListener.callback.onPayFail(msg);
            }
        } else {
            Logger.error("GlobalListener.callback == null");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null check covers onCreate failing before the WebView was assigned.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
