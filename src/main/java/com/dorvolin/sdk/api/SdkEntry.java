/*
 * Serves as the one entry point a game calls. initApplication sets up application-wide helpers and
 * the activity lifecycle observer. init then fetches the OAID, requests the required permissions,
 * loads the server config and chains the notice, agreement and update dialogs. A GlobalCallback
 * placed in GlobalListener passes SDK events on to the game's SdkCallback, and adds post-login
 * steps such as a user info refresh, phone binding prompts and a pending-token login. The activity
 * from init or login is held weakly in activityRef, and the post-login flows reuse it, so init
 * must run before any forwarded event fires. The remaining methods hand game events to reporting
 * and tracking helpers, or start the login, pay and certification activities.
 */
package com.dorvolin.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.SdkBuildConfig;
import com.dorvolin.sdk.analytics.OaidHelper;
import com.dorvolin.sdk.analytics.PhoneAuthManager;
import com.dorvolin.sdk.analytics.PushRegister;
import com.dorvolin.sdk.analytics.TalkingDataHelper;
import com.dorvolin.sdk.api.callback.GlobalCallback;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.callback.VerifyAgeCallback;
import com.dorvolin.sdk.api.callback.VerifyIdCardCallback;
import com.dorvolin.sdk.api.contract.SdkApi;
import com.dorvolin.sdk.api.lifecycle.ActivityHooks;
import com.dorvolin.sdk.api.lifecycle.ActivityLifecycle;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.api.model.PayCallbackInfo;
import com.dorvolin.sdk.api.model.VerifyResult;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.core.CoreManager;
import com.dorvolin.sdk.listener.DismissListener;
import com.dorvolin.sdk.listener.GlobalListener;
import com.dorvolin.sdk.listener.PermissionCallback;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.module.track.EventReporter;
import com.dorvolin.sdk.module.track.TrackManager;
import com.dorvolin.sdk.module.track.model.EventInfo;
import com.dorvolin.sdk.module.usercenter.manager.UserCenter;
import com.dorvolin.sdk.net.protocol.request.RequestData;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.BindPhoneResult;
import com.dorvolin.sdk.net.model.response.RegisterResult;
import com.dorvolin.sdk.net.model.response.SdkConfigResult;
import com.dorvolin.sdk.net.model.response.UpdateInfo;
import com.dorvolin.sdk.net.model.response.UserInfo;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.AppInit;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.H5UrlManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PatchDownloader;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ScreenAdapter;
import com.dorvolin.sdk.utils.ScreenHelper;
import com.dorvolin.sdk.utils.TextHelper;
import com.dorvolin.sdk.utils.UpdateChecker;
import com.dorvolin.sdk.utils.UserUtils;
import com.dorvolin.sdk.utils.VersionHelper;
import com.dorvolin.sdk.widget.dialog.AgreementDialog;
import com.dorvolin.sdk.widget.dialog.BindPhoneDialog;
import com.dorvolin.sdk.widget.dialog.NoticeDialog;
import com.dorvolin.sdk.widget.dialog.UpdateDialog;
import com.dorvolin.sdk.widget.textview.ClickableText;
import com.dorvolin.template.util.ProcessUtil;

import java.lang.ref.WeakReference;

/**
 * Implements both the public API contract and the activity hook contract, so the host routes
 * activity events to this object as well as API calls.
 */
public class SdkEntry implements SdkApi, ActivityHooks {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile SdkEntry instance;
    /**
     * Held weakly so the singleton does not keep a finished activity alive, which means every
     * get() may return null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by the first OAID outcome (success, failure or not supported) so later outcomes skip the
     * permission step. Nothing resets it, so a second init on the same instance does not start
     * that step again.
     */
    private volatile Boolean initialized = false;
    /**
     * Static and written through the instance by init. Every forwarding method of the
     * GlobalCallback built in init reads it without a null check.
     */
    private static SdkCallback callback;
    /**
     * The bind-phone banner currently shown, if any. showBindPhonePopup replaces it and exit
     * dismisses it.
     */
    private PopupWindow bindPhonePopup;
    /**
     * Registered with the Application by initApplication and exposed through getLifecycleCallback.
     */
    public ActivityLifecycle lifecycleCallback;

    private SdkEntry() {
    }

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static SdkEntry getInstance() {
        if (instance == null) {
            synchronized (SdkEntry.class) {
                if (instance == null) {
                    instance = new SdkEntry();
                }
            }
        }
        return instance;
    }


    @Override
    public void initApplication(Application app) {

        // The OAID helper is set up with the Application here, before init later calls fetchOaid
        // on it.
        OaidHelper.init(app);
        //初始化App相关参数
        AppInit.init(app);
        //初始化管理类
        CoreManager.getInstance().init();
        //初始化屏幕适配
        ScreenAdapter.adapt(app, 1080, 1920, 3.0F);

        PushRegister.initPush(app);
        initDynamicPermissions(app);

        // By default the main process of an Android app is named after its package, so the tracker
        // is set up only there and is skipped in extra processes of the same app.
        if (app.getPackageName().equals(ProcessUtil.getProcessName(app))) {
            TrackManager.getInstance().initTracker(app);
        }

        TalkingDataHelper.init(app);

        // Removes any observer from an earlier call so that repeated initApplication calls do not
        // register two ActivityLifecycle objects that would each receive every event.
        if (lifecycleCallback != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }
        lifecycleCallback = new ActivityLifecycle();
        app.registerActivityLifecycleCallbacks(lifecycleCallback);


    }

    /**
     * 初始化
     */
    @Override
    public void init(final Activity activity, SdkCallback callback) {
        // Because the field is static, a later init replaces the callback for every forwarded
        // event, including events from flows started earlier.
        this.callback = callback;
        activityRef = new WeakReference<>(activity);

        // The global callback is installed before the OAID and permission steps, because
        // onPermissionGranted reports init success or failure through GlobalListener.callback.
        GlobalListener.callback = new GlobalCallback() {
            @Override
            public void onInitSuccess() {  //初始化成功
                SdkEntry.this.callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String s) {
                SdkEntry.this.callback.onInitFail(s);
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                // The post-login steps run only when the stored activity is still alive. The
                // game's onLoginSuccess below is called in every case.
                Activity currentActivity = activityRef.get();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    refreshUserInfo();
                    SharedPreferences sp = PrefsUtils.getPrefs(currentActivity);
                    // Worked example: on the very first login first_login defaults to true, so the
                    // else branch runs and stores false. On a later login, if bind_phone is false
                    // and pop_perfect_userinfo is true, the notice is followed by the bind banner.
                    boolean hasBind = sp.getBoolean("bind_phone", false);
                    boolean isFirstLogin = sp.getBoolean("first_login", true);
                    boolean openBoundPage = sp.getBoolean("pop_perfect_userinfo", false);
                    Logger.error("isFirstLogin:" + isFirstLogin + ", openBoundPage ? " + openBoundPage);

                    // Only this branch ends with the banner, because showBindPhoneFlow runs it
                    // after the notice is dismissed. The else branch shows just the post-login
                    // notice.
                    if (!hasBind && !isFirstLogin && openBoundPage) {
                        showBindPhoneFlow();
                    } else {
                        checkPhoneBinding(null);
                        sp.edit().putBoolean("first_login", false).apply();
                    }

                    // A stored pending token starts a second, token-based login with no result
                    // callback of its own.
                    String pendingToken = PrefsUtils.getPendingToken(currentActivity);
                    if (!TextUtils.isEmpty(pendingToken)) {
                        LoginManager.getInstance().loginWithToken(currentActivity, pendingToken, null);
                    }
                }

                SdkEntry.this.callback.onLoginSuccess(loginResult);

            }

            @Override
            public void onLoginFail(String s) {
                SdkEntry.this.callback.onLoginFail(s);

            }

            @Override
            public void onLogout() {
                SdkEntry.this.callback.onLogout();

            }

            @Override
            public void onExit() {
                SdkEntry.this.callback.onChannelExit();

            }

            @Override
            public void onPayComplete(PayCallbackInfo payCallbackInfo) {
                Logger.info("sdkdev", payCallbackInfo.toString());
                // When the pay result needs confirming, the order is queried first and the game
                // hears success or failure only after the query returns. Otherwise success is
                // reported at once.
                if (payCallbackInfo.isNeedQueryResult()) {
                    if (activity != null) {
                        // Uses the activity captured from init rather than activityRef, so the
                        // query keeps working after login has replaced activityRef.
                        PayManager.getInstance().queryOrder(activity, payCallbackInfo.getOrderSn(), new ResultCallback() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                SdkEntry.this.callback.onPaySuccess();
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                SdkEntry.this.callback.onPayFail(errorMsg);

                            }
                        });
                    }


                } else {
                    SdkEntry.this.callback.onPaySuccess();

                }

            }

            @Override
            public void onPayFail(String s) {
                SdkEntry.this.callback.onPayFail(s);

            }
        };
        // fetchOaid returns at once whether OAID is supported. Its callbacks may arrive later and
        // on another thread, which is why each one checks initialized and moves the permission
        // step to the main thread.
        boolean isSupport = OaidHelper.fetchOaid(activity.getApplication(), new OaidHelper.OaidCallback() {
            @Override
            public void onSuccess(final String oaid) {
                RequestData.OAID = oaid;
                Logger.info("sdkdev", "-----> RequestData.OAID = " + RequestData.OAID);
                if (!initialized) {
                    initialized = true;
                    // Permission requests show system UI, so a callback on a background thread
                    // posts the step to the main looper instead of calling it directly.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }

            }

            @Override
            public void onFail(String error) {
                // A failed fetch still moves on to the permission step, so init goes ahead without
                // an OAID.
                Logger.error("sdkdev", "-----> RequestData.OAID fail :" + error + ", hasInit:" + initialized);

                if (!initialized) {
                    initialized = true;

                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }

            }
        });
        // Written after fetchOaid returns, so a callback that fires synchronously runs before
        // OAID_SUPPORT is set.
        RequestData.OAID_SUPPORT = isSupport;
        Logger.info("oaid isSupport = " + isSupport);
        // When OAID is not supported and no callback has already set the flag, the permission step
        // starts directly on the calling thread.
        if (!isSupport && !initialized) {
            Logger.error("sdkdev", "-----> 不支持获取oaid");
            initialized = true;
            requestPermissions(activity);
        }


    }

    /**
     * 开启防沉迷
     */
    private void startAntiAddiction(Activity activity, LoginResult loginResult) {
        // A positive allowed play time starts AntiAddictionService with the user id and that
        // limit. Zero or less starts nothing and is logged as adult or unknown age. For example,
        // 90 starts the service with limit_total_play_time 90.
        int playTime = loginResult.getAllowedPlayTime();
        Logger.info("playTime", "年龄：" + loginResult.getAge() + " ，可玩时长:" + playTime);
        if (playTime > 0) {
            String uid = loginResult.getUserId();
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", uid);
            intent.putExtra("limit_total_play_time", playTime);
            activity.startService(intent);
        } else {
            Logger.info("playTime", "已成年或者未知年龄");
        }
    }

    /**
     * 动态申请权限
     */
    private void requestPermissions(final Activity activity) {
        Logger.info("sdkdev", "requestPermissions");
        // 检查权限
        if (PermissionHelper.checkPermissions(activity, PermissionHelper.REQUIRED_PERMISSIONS)) {
            onPermissionGranted(activity);
        } else {
            Logger.error("sdkdev", "未授权，发起权限请求");
            PermissionHelper.requestPermissions(activity,
                    PermissionHelper.REQUIRED_PERMISSIONS,
                    PermissionHelper.REQUEST_CODE,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions, int[] grantResults) {
                            onPermissionGranted(activity);
                        }

                        @Override
                        public void onDenied(String[] permissions, int[] grantResults) {
                            // grantResults is read at the same index as permissions, so both
                            // arrays must line up one to one.
                            for (int i = 0; i < permissions.length; i++) {
                                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                    Logger.error("sdkdev", "未授权:" + permissions[i]);
                                }
                            }
                            // Any denial sends the user to the home screen and then kills the
                            // process, so the game cannot continue without the required
                            // permissions.
                            Intent homeIntent = new Intent(
                                    Intent.ACTION_MAIN);
                            homeIntent.addCategory(
                                    Intent.CATEGORY_HOME);
                            homeIntent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(
                                    homeIntent);
                            Process.killProcess(Process.myPid());
                        }
                    });
        }
    }

    private void initDynamicPermissions(Context context) {
        Logger.info("sdkdev", "获取需要动态申请的权限...");
        // Failures are caught and logged so that initApplication still goes on to the push,
        // tracker and lifecycle setup.
        try {
            DynamicPermission.requestAll(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts three requests that run independently: the SDK config, the registration rules and an
     * update check. Only the config result drives the dialog chain and the init callback.
     */
    private void onPermissionGranted(final Activity activity) {
        Logger.info("sdkdev", "已授权");
        LoginManager.getInstance().warmUp(activity);
        TrackManager.getInstance().startTrack(activity);
        LoginManager.getInstance().loadSdkConfig(activity, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult data) {
                SdkConfigResult configResult = (SdkConfigResult) data;

                // Stores the uid, position and session token from the config before any later step
                // that needs the user session.
                UserCenter.getInstance().saveUserInfo(configResult.getUid(), configResult.getPosition());
                UserCenter.getInstance().setSessionId(configResult.getSessionToken());

                //刘海屏相关适配
                try {
                    // layoutInDisplayCutoutMode exists only from API 28 (P). The Throwable catch
                    // keeps a window failure from stopping the rest of the config handling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (UserCenter.getInstance().isCutoutAllowed()) {
                            Logger.debug(
                                    activity.toString() + "设置内容延伸到刘海屏区域");
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            activity.getWindow().setAttributes(lp);
                        } else {
                            Logger.debug(
                                    activity.toString() + ":设置内容默认不显示到刘海屏区域");
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                            activity.getWindow().setAttributes(lp);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                //一键登录功能
                if (configResult.isOneKeyLoginEnabled()) {
                    // One-key login is prepared only when no account has been saved before, and
                    // the number is fetched early only when the environment check passes.
                    if (AccountHistory.getAccountNames(activity).size() <= 0) {
                        //初始化一键登录组件
                        PhoneAuthManager.getInstance().init(activity);
                        if (PhoneAuthManager.getInstance().checkEnvAvailable()) {
                            //预取号
                            PhoneAuthManager.getInstance().preLoginPhone();
                        }
                    }

                } else {
                    Logger.info("后台没有开启一键登录功能");
                }
                String version = configResult.getSdkVersion();
                final String patchUrl = configResult.getPatchUrl();
                final String patchMd5 = configResult.getPatchMd5();
                // A patch is fetched only when this SDK's version matches the config version and
                // both the URL and the MD5 are non-empty. The MD5 is handed to applyPatch after
                // the download finishes.
                if (VersionHelper.matchVersion(SdkBuildConfig.VERSION_NAME, version) && !TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(patchMd5)) {

                    final PatchDownloader downloader = new PatchDownloader(activity);
                    downloader.download(patchUrl, new PatchDownloader.DownloadCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            downloader.applyPatch(filePath, patchMd5);
                        }

                        @Override
                        public void onFail(String error) {
                            Logger.error("下载补丁文件失败：" + error);
                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    });

                }
                // On agreement success the pre-login notice is shown and the update check waits
                // for it to be dismissed. On failure the update check runs at once, so the update
                // dialog never overlaps the notice.
                LoginManager.getInstance().checkAgreement(activity, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        showNoticeDialog(activity, new DismissListener() {
                            @Override
                            public void onDismiss() {

                                checkUpdate(activity);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        checkUpdate(activity);
                    }
                });

                // Init success is reported as soon as the steps above have started, not after
                // their dialogs close or their downloads finish.
                if (GlobalListener.callback != null) {
                    Logger.info("官方sdk回调初始化成功");
                    GlobalListener.callback.onInitSuccess();
                } else {
                    Logger.error("GlobalListener.callback == null");
                }


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A config failure reaches the game as onInitFail through the forwarding callback.
                // The other two requests started in this method still run.
                if (GlobalListener.callback != null) {
                    GlobalListener.callback.onInitFail(errorMsg);
                }
            }
        });
        // Caches the server's registration rule strings in preferences under fixed keys. A failure
        // leaves the earlier values in place.
        LoginManager.getInstance().loadRegisterInfo(activity, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                RegisterResult data = (RegisterResult) result;
                SharedPreferences.Editor editor = PrefsUtils.getPrefs(activity).edit();
                editor.putString("user_name_reg", data.getUserNameReg());
                editor.putString("phone_reg", data.getPhoneReg());
                editor.putString("pwd_reg", data.getPwdReg());
                editor.putString("idcard_reg", data.getIdCardReg());
                editor.apply();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });

        // A separate update check, with an empty completion callback, that runs alongside the
        // checkVersion call made after the notice.
        new UpdateChecker(activity).check(new UpdateChecker.UpdateCallback() {
            @Override
            public void onCheckFinished() {

            }

        });
    }

    /**
     * Shows the update dialog only when the server returns a non-empty APK URL. A failed request
     * is ignored.
     */
    private void checkUpdate(Activity activity) {
        LoginManager.getInstance().checkVersion(activity, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                UpdateInfo data = (UpdateInfo) result;
                if (!TextUtils.isEmpty(data.getApkUrl())) {
                    Logger.info("服务端有更新的版本apk,需要更新");
                    new UpdateDialog(activity, data.getApkUrl(),
                            data.getVersionName(), data.getContent()
                            , data.getVersionCode(),
                            data.getMd5())
                            .show();

                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 绑定弹窗
     */
    private void showBindPhoneFlow() {
        // Shows the post-login notice first and the bind banner after it. The banner is also shown
        // if the bind query fails, because that path calls the listener directly. It is shown only
        // if the activity is still alive.
        checkPhoneBinding(new DismissListener() {
            @Override
            public void onDismiss() {
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    showBindPhonePopup(activityRef.get());

                }
            }
        });
    }

    /**
     * 展示绑定手机弹窗
     */
    private void showBindPhonePopup(final Activity activity) {

        // Dismisses any earlier banner so that only one is ever on screen.
        if (bindPhonePopup != null) {
            bindPhonePopup.dismiss();
            bindPhonePopup = null;
        }
        ViewGroup view =
                (ViewGroup) LayoutInflater.from(activity).inflate(
                        ResUtils.getLayoutId(activity, "com_dorvolin_float_remind_bind_phone"), null);
        TextView tvGoBind = view.findViewById(ResUtils.getId(activity, "tv_go_bind"));
        TextView tvBindTips = view.findViewById(ResUtils.getId(activity, "tv_bind_tips"));

        tvBindTips.setSelected(true);
        // Highlights characters 0 to 4 of the resource text as a clickable span. A click opens
        // BindPhoneDialog and closes the banner.
        tvGoBind.setText(TextHelper.highlightText(tvGoBind, ResUtils.getString(activity, "com_dorvolin_click_get"), 0, 4,
                new ClickableText(activity, new ClickableText.ClickListener() {
                    @Override
                    public void onClick() {
                        Logger.info("绑定...");
                        new BindPhoneDialog(activity).show();
                        bindPhonePopup.dismiss();
                    }
                }).setTextSize(ScreenHelper.dpToPx(activity, 15)).setTextColor(Color.RED).setBold(true)));
        // The banner is 300dp wide, capped at the screen width, and centred. For example, at a
        // density of 3 on a 1080 px screen, w is 900 and xOffset is 90. On a 720 px screen w is
        // capped at 720 and xOffset is 0.
        int w = ScreenHelper.dpToPx(activity, 300);
        if (w > ScreenHelper.getScreenWidth(activity)) {
            w = ScreenHelper.getScreenWidth(activity);
        }
        int h = ScreenHelper.dpToPx(activity, 74);

        bindPhonePopup = new PopupWindow(view, w, h, false);
        // 设置PopupWindow可触摸
        bindPhonePopup.setTouchable(true);

        int scrW = ScreenHelper.getScreenWidth(activity);
        int xOffset = (scrW - w) / 2;
        int yOffset = 0;

        //动画效果
        bindPhonePopup.setAnimationStyle(ResUtils.getAnimId(activity, "com_dorvolin_top_anim"));
        bindPhonePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                xOffset, yOffset);
        // Closes the banner after 5 seconds, acting on whichever popup the field holds when the
        // timer fires.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindPhonePopup.dismiss();
            }
        }, 5000);

    }

    /**
     * A verify status above 0 marks the phone as bound. A status of 0 or less, or a failed
     * request, marks it as not bound. In each case the current activity is bound to UserCenter
     * first.
     */
    private void refreshUserInfo() {

        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            LoginManager.getInstance().loadUserInfo(activityRef.get(), new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    UserInfo data = (UserInfo) result;
                    UserCenter.getInstance().bindActivity(activityRef.get());
                    if (data.getVerifyStatus() > 0) {

                        UserCenter.getInstance().setPhoneBound(true);
                    } else {
                        UserCenter.getInstance().setPhoneBound(false);

                    }


                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    UserCenter.getInstance().bindActivity(activityRef.get());
                    UserCenter.getInstance().setPhoneBound(false);

                }
            });
        }

    }


    /**
     * 检测手机号绑定情况
     */
    private void checkPhoneBinding(final DismissListener listener) {
        // On success the post-login notice is shown with the listener as its dismiss action. If
        // the activity is gone by then, neither the dialog nor the listener runs. On failure the
        // listener is called directly.
        LoginManager.getInstance().queryBindPhone(activityRef.get(), new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                BindPhoneResult data = (BindPhoneResult) result;
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    showNoticeDialogByType(activityRef.get(), data.getNoticeType(), listener);
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

    }

    /**
     * 显示启动弹窗
     */
    private void showNoticeDialog(Activity activity, DismissListener listener) {
        // Shows the pre-login notice page, and the listener runs when the dialog is dismissed.
        AgreementDialog dialog = new AgreementDialog(activity, H5UrlManager.getInstance().getLoginBeforeNoticeUrl(activity));
        dialog.setDismissListener(listener);
        dialog.show();
    }

    /**
     * 显示登录后弹窗
     */
    private void showNoticeDialogByType(Activity activity, int type, DismissListener listener) {
        // Shows the post-login notice page in the same dialog type. The listener runs when the
        // dialog is dismissed.
        AgreementDialog dialog = new AgreementDialog(activity, H5UrlManager.getInstance().getLoginAfterNoticeUrl(activity));
        dialog.setDismissListener(listener);
        dialog.show();
    }


    @Override
    public void login(Activity activity) {
        // Replaces activityRef so that the post-login flows use the activity that started this
        // login.
        this.activityRef = new WeakReference<Activity>(activity);

        Intent intent = new Intent(activity, PageContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void pay(Activity activity,
                                String roleId,
                                String roleName,
                                String roleLevel,
                                String tradeId,
                                String money,
                                String productId,
                                String productName,
                                String productDesc,
                                String serverName,
                                String extra) {
        // Copies each argument into a PayActivity extra under a fixed key, for example serverName
        // as "server" and extra as "extinfo". No value is checked here.
        Intent payIntent = new Intent(activity, PayActivity.class);
        payIntent.putExtra("game_role_id", roleId);
        payIntent.putExtra("game_role_name", roleName);
        payIntent.putExtra("game_role_level", roleLevel);
        payIntent.putExtra("cp_trade_sn", tradeId);
        payIntent.putExtra("money", money);
        payIntent.putExtra("extinfo", extra);

        payIntent.putExtra("goods_id", productId);
        payIntent.putExtra("goods_name", productName);
        payIntent.putExtra("goods_desc", productDesc);
        payIntent.putExtra("server", serverName);
        activity.startActivity(payIntent);
    }

    /**
     * 发起支付请求
     */
    private void startPayRequest(Activity activity,
                                 String roleId,
                                 String roleName,
                                 String roleLevel,
                                 String tradeId,
                                 String money,
                                 String productId,
                                 String productName,
                                 String productDesc,
                                 String serverId,
                                 String extra) {
        // Submits the order directly through PayManager with null as the second argument, and
        // ignores both outcomes.
        PayManager.getInstance().submitPay(activity, null,
                money,
                serverId,
                tradeId,
                productId,
                productName,
                productDesc,
                roleId,
                roleName,
                roleLevel,
                extra, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult data) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }
                });

    }

    @Override
    public void logout(Activity activity) {
        // The lifecycle cache is cleared only when the activity is null or finishing. The user
        // data is always cleared and skipAutoLogin is set before the game is notified.
        if (activity == null || activity.isFinishing()) {
            ActivityLifecycle.clearCache();
        }
        UserCenter.getInstance().clearUser();
        PageContainerActivity.skipAutoLogin = true;

        // The logout notice goes through the forwarding callback, so it reaches the game's
        // SdkCallback.onLogout.
        if (GlobalListener.callback != null) {
            GlobalListener.callback.onLogout();
        }
    }

    @Override
    public void verifyIdCard(final Activity activity, final VerifyIdCardCallback callback) {
        SharedPreferences sp = PrefsUtils.getPrefs(activity);
        // When is_verified is 0 or missing, certification is started. Otherwise the answer is
        // built from cached values, and any missing value becomes -1. For example, is_verified 1
        // with no stored age gives VerifyResult(1, -1, underage, play_time).
        int isVerified = sp.getInt("is_verified", 0);
        int age = sp.getInt("age", -1);
        int allowedPlayTime = sp.getInt("play_time", -1);
        int isUnderage = sp.getInt("underage", -1);
        if (isVerified == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            // The callback is handed over through a static setter on CertificationActivity, so it
            // must be set before the activity starts.
            CertificationActivity.setCallback(new VerifyIdCardCallback() {
                @Override
                public void onVerified(VerifyResult result) {
                    if (callback != null) {
                        callback.onVerified(result);
                    } else {
                        Logger.error("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (callback != null) {
                        callback.onFail(error);
                    } else {
                        Logger.error("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else if (callback != null) {
            callback.onVerified(new VerifyResult(isVerified, age, isUnderage, allowedPlayTime));
        } else {
            Logger.error("VerifyIdCardCallback is null");
        }
    }

    @Deprecated
    @Override
    public void verifyAge(final Activity activity, final VerifyAgeCallback ageCallback) {
        SharedPreferences sp = PrefsUtils.getPrefs(activity);
        // Follows the same rule as verifyIdCard but reports only the underage flag, -1 when it is
        // not stored.
        int isVerified = sp.getInt("is_verified", 0);
        int isUnderage = sp.getInt("underage", -1);
        if (isVerified == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            CertificationActivity.setCallback(new VerifyIdCardCallback() {
                @Override
                public void onVerified(VerifyResult result) {
                    if (ageCallback != null) {
                        ageCallback.onSuccess(result.getUnderage());
                    } else {
                        Logger.error("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (ageCallback != null) {
                        ageCallback.onFail(error);
                    } else {
                        Logger.error("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else if (ageCallback != null) {
            ageCallback.onSuccess(isUnderage);
        } else {
            Logger.error("VerifyIdCardCallback is null");
        }
    }

    @Override
    public void showNotice(Activity activity) {
        new NoticeDialog(activity).show();
    }

    @Override
    public void reportLaunch(final Context context, final String gameId, final String uid) {
        // Sends the start report and the user track event, then a single heartbeat 5 minutes
        // (300000 ms) later. The heartbeat does not repeat.
        UserUtils.saveUser(gameId, uid);
        //启动上报
        EventReporter.getInstance().reportStart(context, gameId, uid);
        EventInfo eventInfo = new EventInfo();
        eventInfo.setGameId(gameId);
        eventInfo.setUserId(uid);
        TrackManager.getInstance().recordUserEvent(eventInfo);


        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //心跳上报
                EventReporter.getInstance().reportHeartbeat(context, gameId, uid);
            }
        }, 5 * 60 * 1000);
    }

    @Deprecated
    @Override
    public void reportLaunch(Context context, String uid) {
        // Stores an empty game id and then delegates with "0", which stores the user again with
        // "0".
        UserUtils.saveUser("", uid);
        this.reportLaunch(context, "0", uid);
    }

    @Deprecated
    @Override
    public void reportRole(Context context, String roleName, String roleLevel) {

        //上报等级
        this.reportRoleLevel(context, "0", roleName, roleLevel);
    }

    @Override
    public void reportRoleLevel(Context context, String gameId, String roleName, String roleLevel) {
        // The role name is stored and tracked as the user id. The game event is recorded only for
        // a non-empty roleLevel, which must then be a decimal integer because Integer.parseInt
        // throws NumberFormatException otherwise.
        UserUtils.saveUser(gameId, roleName);
        //事件上报
        EventReporter.getInstance().reportEvent(context, gameId, roleName, roleLevel);
        if (!TextUtils.isEmpty(roleLevel)) {
            //行为上报
            EventInfo eventInfo = new EventInfo();
            eventInfo.setGameId(gameId);
            eventInfo.setUserId(roleName);
            eventInfo.setLevel(Integer.parseInt(roleLevel));

            TrackManager.getInstance().recordGameEvent(eventInfo);
        }

    }

    @Override
    public void reportStatus(Context context, String status) {
        // Delegates with "0" as the user id.
        this.reportStatusDetail(context, "0", status);
    }

    @Override
    public void reportStatusDetail(Context context, String userId, String status) {
        // The status string is stored in the second slot of saveUser, the slot other methods use
        // for the uid or role name.
        UserUtils.saveUser(userId, status);
        EventReporter.getInstance().reportUser(context, userId, status);
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        TrackManager.getInstance().onLaunchCreate(act);
    }

    @Override
    public void onActivitySaveInstanceState(Activity act, Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // Must be forwarded from the host activity, because the callback given to PermissionHelper
        // in requestPermissions is reached only through here.
        PermissionHelper.onRequestPermissionsResult(act, requestCode, permissions, grantResults);

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onRestart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
        TrackManager.getInstance().onResume(act);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UserCenter, which handles the result codes.
        UserCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity act) {
        TrackManager.getInstance().onPause(act);

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    public void createRole(Activity activity, String serverId, String roleId) {
        // Each of the three role reports goes to its own URL constant. Only levelUp passes a
        // level; the others pass an empty string.
        EventReporter.getInstance().reportRole(activity, Constants.ApiUrls.createRoleUrl, serverId, roleId, "");
    }

    public void enterServer(Activity activity, String serverId, String roleId) {
        EventReporter.getInstance().reportRole(activity, Constants.ApiUrls.serverLoginUrl, serverId, roleId, "");
    }

    public void levelUp(Activity activity, String serverId, String roleId, String level) {
        EventReporter.getInstance().reportRole(activity, Constants.ApiUrls.roleLevelUrl, serverId, roleId, level);
    }

    /**
     * 退出游戏：结束本次会话中SDK运行的防沉迷计时和绑定手机提示
     */
    public void exit(Activity activity) {
        activity.stopService(new Intent(activity, AntiAddictionService.class));
        if (bindPhonePopup != null) {
            bindPhonePopup.dismiss();
        }
    }

    /**
     * Returns null until initApplication has run.
     */
    public ActivityLifecycle getLifecycleCallback() {
        return this.lifecycleCallback;
    }


}
