/*
 * Real-name verification screen with two modes, chosen by whether a login_response LoginData is
 * found in the arguments. In login mode, a successful check rewrites that LoginData with the
 * result and passes it to PageContainerActivity.notifyLoginResult, while skipping passes the
 * original on unchanged. In standalone mode, the result or a cancel goes to the static callback
 * held by CertificationActivity, and then the activity is finished. After a successful check, both
 * modes first store the age, underage flag, verified state and play time in preferences. is_force
 * hides the skip link and also makes onClick ignore it.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dorvolin.sdk.api.callback.VerifyIdCardCallback;
import com.dorvolin.sdk.api.model.VerifyResult;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.net.model.response.VerifyIdCardResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 实名认证页面
 * 登录时由 PageContainerActivity 打开（带 login_response），认证后继续登录；
 * 由 CertificationActivity 打开（SdkEntry.verifyIdCard / verifyAge）时，结果交给 CertificationActivity 的回调
 */
public class CertificationFragment extends BaseFragment {

    //服务端未下发身份证规则时使用：17位数字加一位数字或X
    private static final String DEFAULT_IDCARD_REG = "^\\d{17}[\\dXx]$";

    private EditText nameInput;
    private EditText idCardInput;
    private Button submitButton;
    private TextView skipText;
    //是否强制实名，强制时不能跳过
    private boolean isForce;
    //登录时打开的页面才有登录结果
    private LoginData loginData;
    //防止重复提交
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_certification");
    }

    @Override
    protected void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, or with the keys missing, isForce stays false and loginData stays
            // null. The page then runs in standalone mode with skipping allowed.
            isForce = arguments.getBoolean("is_force", false);
            loginData = (LoginData) arguments.getSerializable("login_response");
        }
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findView("et_real_name");
        idCardInput = (EditText) findView("et_id_card");
        submitButton = (Button) findView("btn_submit");
        skipText = (TextView) findView("tv_skip");
        skipText.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        // The name only needs to be non-empty, and the ID number goes through isValidIdCard. A
        // submit click while a request is running does nothing, because submitting is set before
        // the request and cleared in both callbacks.
        if (v == submitButton) {
            String name = nameInput.getText().toString().trim();
            String idCard = idCardInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_name_error"));
            } else if (!isValidIdCard(idCard)) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_idcard_error"));
            } else if (!submitting) {
                submitting = true;
                submitVerify(name, idCard);
            }
        } else if (v == skipText && !isForce) {
            skip();
        }
    }

    /**
     * 按 loadRegisterInfo 保存的 idcard_reg 规则校验身份证号
     */
    private boolean isValidIdCard(String idCard) {
        // A stored rule written as /.../ has its outer slashes removed; for example, /^\d{6}$/
        // becomes ^\d{6}$. A rule of length 2 or less, or one without a leading slash, is used as
        // it is. An empty rule falls back to the default.
        String reg = PrefsUtils.getPrefs(getContext()).getString(Constants.PrefKeys.idcardReg, "");
        if (reg != null && reg.length() > 2 && reg.startsWith("/") && reg.lastIndexOf('/') > 0) {
            //去掉 /.../ 形式的分隔符
            reg = reg.substring(1, reg.lastIndexOf('/'));
        }
        // matches() needs the whole input to fit the rule, not just a part of it. A rule that
        // fails to compile is logged, and the default pattern is used instead, so bad rule text
        // still leaves the input checked.
        try {
            return Pattern.compile(TextUtils.isEmpty(reg) ? DEFAULT_IDCARD_REG : reg).matcher(idCard).matches();
        } catch (Exception e) {
            Logger.e("idcard_reg 规则无效：" + reg);
            return Pattern.matches(DEFAULT_IDCARD_REG, idCard);
        }
    }

    private void submitVerify(String name, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", name);
        params.put("id_card", idCard);
        // The request sends real_name and id_card and parses the reply as VerifyIdCardResult.
        // submitting is cleared first in both callbacks, so it is reset even when the page is gone
        // and the result is dropped.
        BaseRequest.post(getContext(), Constants.ApiUrls.verifyIdcardUrl, params, VerifyIdCardResult.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                submitting = false;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                onVerified((VerifyIdCardResult) result);
            }

            @Override
            public void onFail(int code, String msg) {
                submitting = false;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.show(getContext(), msg);
                }
            }
        });
    }

    private void onVerified(VerifyIdCardResult result) {
        //记录实名状态、年龄、未成年标识和可玩时长
        SharedPreferences prefs = PrefsUtils.getPrefs(getContext());
        // verify_flag comes from the login reply when there is one. Otherwise it is the value
        // already in preferences, or 0 if none is stored. It is saved together with the new age,
        // underage and verified values.
        int verifyFlag = loginData != null ? loginData.getVerifyFlag() : prefs.getInt("verify_flag", 0);
        PrefsUtils.saveVerifyInfo(getContext(), result.getAge(), result.getUnderage(), result.getIsVerified(), verifyFlag);
        prefs.edit().putInt(Constants.PrefKeys.playTime, result.getLimitTotalPlayTime()).apply();
        ToastUtils.show(getContext(), getString("com_dorvolin_toast_certification_success"));

        // The login path casts the host to PageContainerActivity, so a page that receives
        // login_response must be hosted there.
        if (loginData != null) {
            //登录流程：带上实名结果继续登录
            ((PageContainerActivity) getActivity()).notifyLoginResult(updateLoginData(result));
        } else {
            // The callback is read and then cleared before it is used. Because of this, the
            // onDestroy that follows finish() finds no callback and does not also report a cancel
            // for a page that was verified.
            VerifyIdCardCallback callback = CertificationActivity.getCallback();
            CertificationActivity.setCallback(null);
            if (callback != null) {
                callback.onVerified(new VerifyResult(result.getIsVerified(), result.getAge(),
                        result.getUnderage(), result.getLimitTotalPlayTime()));
            } else {
                Logger.error("VerifyIdCardCallback is null");
            }
            getActivity().finish();
        }
    }

    /**
     * 跳过实名：登录流程以未实名状态继续，单独打开时告知取消
     */
    private void skip() {
        // Skipping in login mode passes the unmodified LoginData, so login goes on with the
        // unverified state. In standalone mode, the cancel message goes to the callback, which is
        // cleared first, just as in onVerified.
        if (loginData != null) {
            ((PageContainerActivity) getActivity()).notifyLoginResult(loginData);
        } else {
            VerifyIdCardCallback callback = CertificationActivity.getCallback();
            CertificationActivity.setCallback(null);
            if (callback != null) {
                callback.onFail(getString("com_dorvolin_certification_canceled"));
            }
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //单独打开的页面被关闭（如返回键）而未认证时，告知游戏取消
        if (loginData == null && getActivity() != null && getActivity().isFinishing()
                && CertificationActivity.getCallback() != null) {
            // Runs only in standalone mode when the activity is finishing and a callback is still
            // set. That happens when the page is closed without a submit or a skip, since both of
            // those clear the callback. Clearing it before the call keeps the cancel from being
            // sent twice.
            VerifyIdCardCallback callback = CertificationActivity.getCallback();
            CertificationActivity.setCallback(null);
            callback.onFail(getString("com_dorvolin_certification_canceled"));
        }
    }

    /**
     * 登录结果换成实名后的状态；可玩时长同时写入 extraData，LoginResult 从那里读取
     */
    private LoginData updateLoginData(VerifyIdCardResult result) {
        try {
            String raw = loginData.getData();
            // Starts from the raw response text kept in LoginData, or from LoginData converted to
            // JSON when there is no text. The four verification fields are then overwritten on
            // that object.
            JSONObject json = TextUtils.isEmpty(raw) ? (JSONObject) JSON.toJSON(loginData) : JSON.parseObject(raw);
            json.put("isVerified", result.getIsVerified());
            json.put("age", result.getAge());
            json.put("underage", result.getUnderage());
            json.put("limitTotalPlayTime", result.getLimitTotalPlayTime());
            Object extraData = json.get("extraData");
            // extraData is made into an object, given limitTotalPlayTime, and stored back as a
            // string. For example, the string {"a":1} with a play time of 60 becomes the string
            // {"a":1,"limitTotalPlayTime":60}. A missing or empty value starts from a new object.
            JSONObject extra = extraData instanceof JSONObject ? (JSONObject) extraData
                    : extraData instanceof String && !TextUtils.isEmpty((String) extraData)
                    ? JSON.parseObject((String) extraData) : new JSONObject();
            extra.put("limitTotalPlayTime", result.getLimitTotalPlayTime());
            json.put("extraData", extra.toJSONString());
            String text = json.toJSONString();
            // Feature.SupportNonPublicField lets fastjson fill non-public fields of the new
            // LoginData from the rewritten text.
            LoginData updated = JSON.parseObject(text, LoginData.class, Feature.SupportNonPublicField);
            updated.setResponse(loginData.getMsg(), text);
            return updated;
        } catch (Exception e) {
            Logger.e("更新登录实名信息失败：" + e.getMessage());
            return loginData;
        }
    }
}
