// Stand-in for the MSA device identifier SDK (com.bun.miitmdid.core.MdidSdkHelper): InitSdk
// derives the device's OAID (a UUID from the build fingerprint, manufacturer, model and
// ANDROID_ID, the same for every app on the device) and hands it to the listener on a worker
// thread, answering 1008614 (result comes later) as the real SDK does.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;
    private static final int INIT_HELPER_CALL_ERROR = 1008615;

    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        if (JLibrary.appContext == null) {
            // JLibrary.InitEntry was not called: the SDK's entry could not be reached
            return INIT_HELPER_CALL_ERROR;
        }
        if (TextUtils.isEmpty(Build.MANUFACTURER) || Build.UNKNOWN.equals(Build.MANUFACTURER)) {
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = Build.FINGERPRINT + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId;
        final String oaid = isGetOAID
                ? UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString()
                : "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnSupport(!TextUtils.isEmpty(oaid), new IdSupplier() {
                        @Override
                        public String getOAID() {
                            return oaid;
                        }
                    });
                }
            }
        }, "mdid-sdk").start();
        return INIT_ERROR_RESULT_DELAY;
    }
}
