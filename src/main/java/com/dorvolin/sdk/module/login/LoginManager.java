/*
 * Singleton wrapper over the SDK's login-related server calls. Each method builds a small
 * parameter map with params and hands BaseRequest.post the endpoint from Constants.ApiUrls, the
 * response class to parse into and a ResultCallback, so results come back only through that
 * callback. warmUp and loadSdkConfig also write to the SDK preferences: warmUp records that
 * activation was reported, and loadSdkConfig saves the server's switches before passing the result
 * on. Every other method forwards the caller's callback unchanged.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.analytics.CloudGame;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.BindPhoneResult;
import com.dorvolin.sdk.net.model.response.ItemResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.net.model.response.RegisterResult;
import com.dorvolin.sdk.net.model.response.SdkConfigResult;
import com.dorvolin.sdk.net.model.response.UpdateInfo;
import com.dorvolin.sdk.net.model.response.UserInfo;
import com.dorvolin.sdk.network.request.base.BaseRequest;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关接口
 */
public class LoginManager {
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    /**
     * Double-checked locking on a volatile field; the class holds no state, so one instance serves
     * every caller.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns alternating keys and values into a map. A trailing key without a value is dropped,
     * since the loop needs both i and i+1: params("a", "1", "b") gives {a=1}. A repeated key keeps
     * its last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 激活上报，只上报一次
     */
    public void warmUp(final Context context) {
        // The flag is written only after the server accepts the report, so a failed or pending
        // request leaves it false and the next warmUp posts again; two calls made before the first
        // succeeds both post.
        final SharedPreferences sp = PrefsUtils.getPrefs(context);
        if (sp.getBoolean(Constants.PrefKeys.activeState, false)) {
            return;
        }
        // No parameters are sent; the response is parsed as ItemResult, but only its success
        // matters.
        BaseRequest.post(context, Constants.ApiUrls.activeUrl, null, ItemResult.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                sp.edit().putBoolean(Constants.PrefKeys.activeState, true).apply();
            }

            // Failures are swallowed: no error reaches the caller, which passes no callback.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 获取SDK配置，保存各开关后回调
     */
    public void loadSdkConfig(final Context context, final ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.gameInitUrl, null, SdkConfigResult.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cast relies on BaseRequest.post delivering an instance of the class it was
                // given, SdkConfigResult here.
                SdkConfigResult config = (SdkConfigResult) result;
                // Every switch is written before the caller is told, and apply updates the
                // in-memory preferences at once, so code run from the callback already reads the
                // new values.
                PrefsUtils.getPrefs(context).edit()
                        .putBoolean(Constants.PrefKeys.loginNeedVerified, config.isLoginNeedVerified())
                        .putBoolean(Constants.PrefKeys.loginForceVerified, config.isLoginForceVerified())
                        .putBoolean(Constants.PrefKeys.popPerfectUserinfo, config.isPopPerfectUserinfo())
                        .putString(Constants.PrefKeys.sdkH5Url, config.getSdkH5Url())
                        .putString(Constants.PrefKeys.onlineCsUrl, config.getOnlineCsUrl())
                        .putBoolean(Constants.ParamKeys.isCutout, config.isCutout())
                        .apply();
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure nothing is written, so the previously saved switches stay in effect,
                // and the code and message pass through unchanged.
                callback.onFail(code, msg);
            }
        });
    }

    public void loadRegisterInfo(Context context, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.getRegexpUrl, null, RegisterResult.class, callback);
    }

    /**
     * 登录前公告，有公告时 onSuccess
     */
    public void checkAgreement(Context context, ResultCallback callback) {
        // The caller gets the response as an ItemResult and decides what to show.
        BaseRequest.post(context, Constants.ApiUrls.checkLoginNoticeUrl, null, ItemResult.class, callback);
    }

    public void checkVersion(Context context, ResultCallback callback) {
        // Stays 0 if the package lookup fails, so the update check still runs and reports version
        // 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseRequest.post(context, Constants.ApiUrls.checkUpdateUrl,
                params(Constants.ParamKeys.versionCode, String.valueOf(versionCode)), UpdateInfo.class, callback);
    }

    public void loadUserInfo(Context context, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.getUserInfoUrl, null, UserInfo.class, callback);
    }

    public void queryBindPhone(Context context, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.checkUserGameNoticeUrl, null, BindPhoneResult.class, callback);
    }

    /**
     * Posts the token alone to the same check-token endpoint that tokenLogin uses; tokenLogin also
     * sends the account under the username key.
     */
    public void loginWithToken(Context context, String token, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.checkTokenUrl,
                params(Constants.ParamKeys.TOKEN, token), LoginData.class, callback);
    }

    public void tokenLogin(Context context, String account, String token, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.checkTokenUrl,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.TOKEN, token), LoginData.class, callback);
    }

    /**
     * Sends the cloud game configuration text under the literal key config, unlike the other
     * calls, which use Constants.ParamKeys names.
     */
    public void cloudGameLogin(Context context, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.miniProgramLoginUrl,
                params("config", CloudGame.getConfigInfo()), LoginData.class, callback);
    }

    /**
     * The one-key token travels under the accessToken key.
     */
    public void oneKeyLogin(Context context, String loginToken, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.oneClickLoginUrl,
                params(Constants.ParamKeys.accessToken, loginToken), LoginData.class, callback);
    }

    /**
     * Account and password go under the username and password keys, the same keys register and
     * verifyDynamicPassword use with other endpoints.
     */
    public void accountLogin(Context context, String account, String password, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.loginUrl,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.password, password), LoginData.class, callback);
    }

    /**
     * Adds a fixed registration type from Constants.LoginTypes; the response is parsed as
     * LoginData, like the login calls.
     */
    public void register(Context context, String account, String password, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.REGISTER,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.password, password,
                        Constants.ParamKeys.regType, Constants.LoginTypes.regType), LoginData.class, callback);
    }

    public void checkUsername(Context context, String account, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.checkUsernameUrl,
                params(Constants.ParamKeys.username, account), ItemResult.class, callback);
    }

    /**
     * Guest login posts with no parameters.
     */
    public void guestLogin(Context context, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.guestLoginUrl, null, LoginData.class, callback);
    }

    /**
     * The dynamic password is sent under the ordinary password key; only the endpoint differs from
     * accountLogin.
     */
    public void verifyDynamicPassword(Context context, String account, String dynamicPassword, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.verifyDynamicPasswordUrl,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.password, dynamicPassword), LoginData.class, callback);
    }

    /**
     * The three password-reset calls all send the account under the username key; checkEditPwdSms
     * and editPwd also send the SMS code under the code key.
     */
    public void sendEditPwdSms(Context context, String account, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.sendEditPwdSmsUrl,
                params(Constants.ParamKeys.username, account), ItemResult.class, callback);
    }

    public void checkEditPwdSms(Context context, String account, String code, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.checkEditPwdSmsUrl,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.code, code), ItemResult.class, callback);
    }

    public void editPwd(Context context, String account, String code, String password, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.editPwdUrl,
                params(Constants.ParamKeys.username, account, Constants.ParamKeys.code, code,
                        Constants.ParamKeys.password, password), ItemResult.class, callback);
    }

    /**
     * The type parameter is always Constants.ParamKeys.bindPhoneKey; bindPhone sends the same
     * phone with the received code.
     */
    public void sendSms(Context context, String phone, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.smsUrl,
                params(Constants.ParamKeys.phone, phone, Constants.ParamKeys.type, Constants.ParamKeys.bindPhoneKey), ItemResult.class, callback);
    }

    public void bindPhone(Context context, String phone, String code, ResultCallback callback) {
        BaseRequest.post(context, Constants.ApiUrls.bindPhoneUrl,
                params(Constants.ParamKeys.phone, phone, Constants.ParamKeys.code, code), ItemResult.class, callback);
    }
}
