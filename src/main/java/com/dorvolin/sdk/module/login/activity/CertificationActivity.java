/*
 * Hosts the real-name certification screen as a single fragment opened in non-forced mode, and
 * marks page start and end for analytics on resume and pause. The verification callback sits in a
 * static field so the fragment can fetch it through getCallback.
 */
package com.dorvolin.sdk.module.login.activity;

import android.os.Bundle;

import com.dorvolin.sdk.analytics.TalkingDataHelper;
import com.dorvolin.sdk.api.callback.VerifyIdCardCallback;
import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.module.login.fragment.CertificationFragment;

/**
 * 实名认证页面容器
 */
public class CertificationActivity extends BaseActivity {

    /**
     * Static, so it stays set across activity instances until setCallback replaces it, and is null
     * until the first call.
     */
    private static VerifyIdCardCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CertificationFragment certificationFragment = new CertificationFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_force", false);
        certificationFragment.setArguments(bundle);

        showFragment(certificationFragment, "certification_tag");
    }

    public static VerifyIdCardCallback getCallback() {
        return callback;
    }

    public static void setCallback(VerifyIdCardCallback callback) {
        CertificationActivity.callback = callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataHelper.onPageStart(this,"实名认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataHelper.onPageEnd(this,"实名认证");
    }
}
