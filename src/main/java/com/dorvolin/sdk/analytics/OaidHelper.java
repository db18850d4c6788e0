/*
 * Obtains the device OAID, serving it from the PrefsUtils cache when one is stored and otherwise
 * asking MdidSdkHelper, whose listener saves a supported result back into that cache and hands it
 * to the caller's OaidCallback. init only wraps JLibrary.InitEntry and swallows any failure. The
 * status code from InitSdk decides whether the caller hears a failure at once, waits for the
 * listener, or hears nothing.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

public class OaidHelper {
    public static void init(Context context) {
        try {
            // Any Throwable, including a linkage error, is printed and swallowed, so init never
            // throws to its caller.
            JLibrary.InitEntry(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns true when the OAID came from the cache, in which case the callback has already run
     * on this thread, or when InitSdk returned 1008614 and the listener will deliver it. Every
     * other code returns false. Example: an empty cache and code 1008612 call onFail and return
     * false.
     */
    public static boolean fetchOaid(Context context, OaidCallback callback) {
        boolean result = true;
        String cachedOaid = PrefsUtils.getOaid(context);
        // A null or empty cached value counts as absent, so the lookup runs again.
        if (!TextUtils.isEmpty(cachedOaid)) {
            if (callback != null) {
                callback.onSuccess(cachedOaid);
            }
        } else {
            // Stays 0 if InitSdk throws; 0 matches no branch below, so no callback fires and false
            // is returned.
            int code = 0;
            try {
                code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean supported, IdSupplier idSupplier) {
                        // When unsupported or without a supplier, the listener reports onFail.
                        if (idSupplier != null && supported) {
                            String oaidResult = idSupplier.getOAID();
                            // Cached before the callback runs, so later calls return from the
                            // cache without InitSdk; an empty result is saved but still treated as
                            // absent next time.
                            PrefsUtils.saveOaid(context, oaidResult);
                            if (callback != null) {
                                callback.onSuccess(oaidResult);
                            }
                        } else if (callback != null) {
                            callback.onFail("不支持的设备");
                        }
                    }
                });

                // Codes other than these five produce neither onFail nor an error log; 1008614 only
                // logs, as its result comes through the listener.
                if (code == 1008614) {
                    Logger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                } else if (code == 1008613) {
                    if (callback != null) {
                        callback.onFail("加载配置文件出错");
                    }
                    Logger.e("加载配置文件出错");
                } else if (code == 1008611) {
                    if (callback != null) {
                        callback.onFail("不支持的设备厂商");
                    }
                    Logger.e("不支持的设备厂商");
                } else if (code == 1008612) {
                    if (callback != null) {
                        callback.onFail("不支持的设备");
                    }
                    Logger.e("不支持的设备");
                } else if (code == 1008615) {
                    if (callback != null) {
                        callback.onFail("反射调用出错");
                    }
                    Logger.e("反射调用出错");
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Logs the status code, not the OAID.
            Logger.i("oaid value = " + code);
            // 1008614: the result is delivered later through the listener
            result = code == 1008614;
        }
        return result;
    }

    /**
     * Gets either the OAID or a message text; for unmatched codes or an exception, neither method
     * is called.
     */
    public interface OaidCallback {
        void onSuccess(String oaid);

        void onFail(String error);
    }
}
