/*
 * Routes a game's SDK calls to a channel SDK chosen at runtime, with an optional second SDK of the
 * type-1 channel class set up ahead of it. initApplication must run first: it tracks activities,
 * reads the channel type, builds both SDKs by reflection and sets applicationReady. init must then
 * run once from the game activity; it stores the game callback and starts channel init. When the
 * extra SDK exists, its init comes first and the primary's follows. Channel events return through
 * ApiCallback, which forwards them to the game, sometimes after a SdkModuleManager request. Login
 * and pay are throttled and posted to the main looper, and lifecycle calls reach both SDKs.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.net.model.response.ChannelDataResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.net.model.response.PayOrderResult;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.module.manager.SdkModuleManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.LoginInfo;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.channel.ChannelRegistry;
import com.dorvolin.template.util.AppUtil;
import com.dorvolin.template.util.Logger;
import com.dorvolin.template.util.ProcessUtil;
import com.dorvolin.template.util.ReflectUtil;
import com.dorvolin.template.util.RoleUtils;
import com.dorvolin.sdk.services.AntiAddictionService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * Per-process state lives in instance fields plus three static ones (gameCallback, channelType,
 * useExtraChannel). ApiCallback and the posted runnables read these after the calls that set them
 * have returned.
 */
class SSWLSdkApiImpl extends SSWLSdkApi {

    /**
     * Bound to the main looper, so login, logout, pay, the throttle resets and the pending-order
     * reports run on the UI thread whatever thread called in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned in init before any channel init starts; ApiCallback forwards every event to it
     * directly, so it must be non-null whenever a channel callback fires. Being static, it is
     * shared by all instances.
     */
    private static ISSWLCallback gameCallback;
    /**
     * Turns true only after the channel class was loaded and its initApplication returned without
     * a reflection exception; init and login throw a RuntimeException while it is false.
     */
    private boolean applicationReady = false;
    // init() 初始化标记
    private boolean activityReady = false;
    /**
     * Throttle flag: cleared when a login is accepted and restored by a runnable 2000 ms later, so
     * repeated login calls inside that window are dropped with a warning.
     */
    private boolean loginEnabled = true;
    /**
     * Same 2000 ms throttle as loginEnabled, applied to pay.
     */
    private boolean payEnabled = true;
    /**
     * Primary channel SDK, created in initApplication from
     * ChannelRegistry.getChannelClassName(channelType); it stays null when loading fails, which
     * most entry points check before delegating.
     */
    private IChannelSdk channelSdk;
    /**
     * Second SDK, created by initExtraChannel only when channelType exceeds TYPE_SSWL and the flag
     * is not "0", null otherwise; its init runs before channelSdk's, and the lifecycle forwarders
     * call it too unless it is the same object as channelSdk.
     */
    private IChannelSdk extraChannelSdk;
    /**
     * Registered only in the main process and only when the Instrumentation hook failed; kept in a
     * field so a repeated initApplication can unregister the old listener before adding a new one.
     */
    private ActivityTracker activityTracker;
    /**
     * Read through AppUtil.getChannelType and possibly lowered to TYPE_SSWL by initExtraChannel;
     * values above TYPE_SSWL enable the dual-channel branches in init and pay.
     */
    private static int channelType;
    /**
     * Set true once initExtraChannel sees a flag other than "0", before the extra class is loaded.
     * Together with channelType > TYPE_SSWL, it decides two things: whether init fetches channel
     * data and whether pay creates the order through SdkModuleManager first.
     */
    private static boolean useExtraChannel = false;

    /**
     * Does no work; all setup happens in initApplication and init.
     */
    protected SSWLSdkApiImpl() {
    }

    /**
     * Performs no work; setup starts in initApplication.
     */
    @Override
    public void attachBaseContext(Application application) {
    }

    /**
     * Must be called from Application onCreate before init or login. A reflective failure is only
     * logged: a missing class, no public no-argument constructor or a constructor that throws. It
     * leaves applicationReady false, so the later init or login throws.
     */
    @Override
    public void initApplication(Application application) {

        Logger.w("\n\n=======================   Application:" + application.getApplicationInfo().className + " =================================");
        // Declared outside the try so the ClassNotFoundException branch can log which class name
        // was tried.
        String channelName = "";
        try {
            //是主进程
            if (ProcessUtil.isMainProcess(application) && !hookInstrumentation()) {
                // Removes a listener left by an earlier call so activity events are not delivered
                // to two trackers.
                if (activityTracker != null) {
                    application.unregisterActivityLifecycleCallbacks(activityTracker);
                }
                activityTracker = new ActivityTracker();
                // 在主进程注册监听
                application.registerActivityLifecycleCallbacks(activityTracker);
            }
            // Example: a configured type of 1 (TYPE_SSWL) skips the extra channel entirely, while
            // any larger type goes through initExtraChannel first.
            channelType = AppUtil.getChannelType(application);
            if (channelType > ChannelRegistry.TYPE_SSWL) {
                // This must run before getChannelClassName below, because initExtraChannel may
                // rewrite channelType and so change which channel class becomes channelSdk.
                initExtraChannel(application);
            }
            channelName = ChannelRegistry.getChannelClassName(channelType);

            // The loaded class must implement IChannelSdk; otherwise the cast throws
            // ClassCastException, which none of the catch blocks below handles, so it reaches the
            // caller.
            Class<?> clazz = Class.forName(channelName);
            Constructor<?> constructor = clazz.getConstructor();
            channelSdk = (IChannelSdk) constructor.newInstance();
            channelSdk.initApplication(application);
            // Set last, so it is true only when every earlier step, including the channel's own
            // initApplication, finished.
            applicationReady = true;
        } catch (ClassNotFoundException e) {
            Logger.e("找不到渠道类：" + channelName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.e("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.e("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.e("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.e("调用目标异常");
            e.printStackTrace();
        }
    }

    /**
     * Hook mInstrumentation
     *
     * @return true成功 ，false失败
     */
    private boolean hookInstrumentation() {
        boolean hookSuccess = false;
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so invoke takes null as its target and returns the
            // process's ActivityThread instance.
            Method currentActivityThread = ReflectUtil.getMethod(cls, "currentActivityThread", (Class[]) null);
            Object activityThread = currentActivityThread.invoke(null, (Object[]) null);
            Field mInstrumentationField = ReflectUtil.getField(cls, "mInstrumentation");
            Object originalInstrumentation = mInstrumentationField.get(activityThread);
            mInstrumentationField.set(activityThread, new InstrumentationProxy((Instrumentation) originalInstrumentation));
            // Reached only after set succeeded, so a failure at any earlier step returns false
            // with the field unchanged.
            hookSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hookSuccess;
    }

    /**
     * 初始化第二渠道
     */
    private void initExtraChannel(Application application) {
        // Runs only when channelType > TYPE_SSWL. A reflection failure is logged and leaves
        // extraChannelSdk null even though useExtraChannel is already true. init then initializes
        // channelSdk directly, while the checks on useExtraChannel still take the dual-channel
        // path.
        try {
            // The constant comes first in the equals call, so a null flag counts as not "0" and
            // turns dual-channel mode on.
            if ("0".equals(RoleUtils.getExtraChannelFlag(application))) {
                useExtraChannel = false;
                // The flag "0" turns dual-channel mode off for the whole process. channelType
                // drops to 1, so every later channelType > 1 check is false and initApplication
                // loads the type-1 channel class as the primary SDK.
                channelType = ChannelRegistry.TYPE_SSWL;
                return;
            }
            useExtraChannel = true;
            // The extra SDK is always the type-1 channel class, while channelSdk uses the class
            // for the configured channelType.
            Class<?> clazz = Class.forName(ChannelRegistry.getChannelClassName(ChannelRegistry.TYPE_SSWL));
            Constructor<?> constructor = clazz.getConstructor();
            extraChannelSdk = (IChannelSdk) constructor.newInstance();
            // The extra SDK receives the Application call here, before the caller builds
            // channelSdk and calls its initApplication.
            extraChannelSdk.initApplication(application);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void init(final Activity activity, ISSWLCallback callback) {
        if (activityReady) {
            Logger.w("已初始化，无需再初始化");
            return;
        }
        activityReady = true;
        ActivityTracker.gameComponentName = activity.getComponentName();
        // Throws a RuntimeException when initApplication never completed, which includes the case
        // where the channel class failed to load.
        if (!applicationReady) {
            throw new RuntimeException("请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        Logger.w("\n\n=======================  "
                + "初始化 Activity：" + activity.getComponentName().getClassName()
                + ", 进程 =  " + ProcessUtil.getProcessName(activity)
                + "   =================================");
        gameCallback = callback;
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        // A null callback stops init before any SDK is started, because every ApiCallback event
        // would be forwarded to it.
        if (gameCallback == null) {
            Logger.e("sSSWLCallback == null");
            return;
        }
        // The extra SDK's ApiCallback has initPhase true, so its onInitSuccess starts the primary
        // SDK, and only the primary's success reaches the game. When extraChannelSdk is null,
        // channelSdk is initialized directly.
        if (channelType > ChannelRegistry.TYPE_SSWL && extraChannelSdk != null) {
            // 先初始第二个sdk
            extraChannelSdk.init(activity, new ApiCallback(activity, true));
        } else {
            initChannel(activity);
        }
        // Runs alongside channel init; success stores the data through RoleUtils.saveChannelData,
        // and a failure is ignored without telling the game.
        if (channelType > ChannelRegistry.TYPE_SSWL && useExtraChannel) {
            SdkModuleManager sm = SdkModuleManager.getInstance();
            sm.requestChannelData(activity, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The cast relies on requestChannelData delivering a ChannelDataResult on
                    // success.
                    ChannelDataResult res = (ChannelDataResult) result;
                    RoleUtils.saveChannelData(activity, res.getChannelData());
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
        try {
            // Reports orders whose earlier report never succeeded, 2000 ms apart, posted to the
            // main looper so that init does not wait for them.
            String[] notices = RoleUtils.getPendingOrders(activity);
            // Example: three stored orders are reported at 0, 2000 and 4000 ms after init.
            if (notices != null && notices.length > 0) {
                for (int i = 0; i < notices.length; i++) {
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables.
                    final String notice = notices[i];
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendPendingNotice(activity, notice);
                        }
                    }, 2000L * i);
                }
            }
        } catch (Exception e) {
            // A failure while reading or scheduling stored orders is only logged; init itself has
            // already started the channel.
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * Gives the primary SDK an ApiCallback with initPhase false, so its onInitSuccess goes
     * straight to the game. Called from init directly or from the extra SDK's success callback.
     */
    private void initChannel(Activity activity) {
        channelSdk.init(activity, new ApiCallback(activity, false));
    }

    /**
     * Turns channel events into game callbacks for both SDKs. initPhase marks the instance given
     * to the extra SDK and changes only onInitSuccess; every other event is handled the same way.
     * The activity is the one passed to init and is reused for later verification, payment
     * follow-ups and logout.
     */
    private class ApiCallback implements ChannelCallback {

        private Activity activity;
        private boolean initPhase;

        public ApiCallback(Activity activity, boolean initPhase) {
            this.activity = activity;
            this.initPhase = initPhase;
        }

        @Override
        public void onInitSuccess() {
            Logger.i("SSWLSdkApiImpl onInitSuccess");
            // The extra SDK succeeded, so the primary SDK starts now instead of the game being
            // told; the game hears onInitSuccess only from the primary.
            if (initPhase) {
                initChannel(activity);
            } else {
                gameCallback.onInitSuccess();
            }
        }

        @Override
        public void onInitFail(String errorMessage) {
            Logger.e("SSWLSdkApiImpl onInitFail:" + errorMessage);
            // A failure from either SDK goes to the game; after an extra-SDK failure the primary
            // SDK is never initialized.
            gameCallback.onInitFail(errorMessage);
        }

        @Override
        public void onLoginSuccess(LoginInfo loginInfo) {
            Logger.i("SSWLSdkApiImpl onLoginSuccess:" + loginInfo.toString());
            // Verified logins carry the account fields in their params and are used as they are.
            // Unverified ones go to SdkModuleManager.verifyLogin, which returns the fields as
            // LoginData.
            if (loginInfo.isVerified()) {
                TreeMap<String, String> params = loginInfo.getParams();
                String channelAccessToken = params.get("code");
                String accessToken = params.get("token");
                String userId = params.get("userId");
                String gameUrl = params.get("gameUrl");
                // -1 marks an unknown value. A missing or non-numeric entry keeps -1 because
                // parseInt throws on null or bad text and the exception is only logged.
                int underage = -1;
                int age = -1;
                try {
                    underage = Integer.parseInt(params.get("underage"));
                } catch (Throwable e) {
                    Logger.e("未成年字段：" + e.getMessage());
                }
                try {
                    age = Integer.parseInt(params.get("age"));
                } catch (Throwable e) {
                    Logger.e("年龄字段：" + e.getMessage());
                }

                // 0 means no limit, because startAntiAddiction starts its service only for a
                // positive value. Example: "90" starts the service with 90, while a missing entry
                // stays 0 and no service starts.
                int totalTime = 0;
                try {
                    totalTime = Integer.parseInt(params.get("limitTotalPlayTime"));
                } catch (NumberFormatException e) {
                    Logger.e("可玩游戏时长：" + e.getMessage());
                }
                String username = loginInfo.getUserName();
                // The game is notified before anti-addiction starts, and the result carries
                // underage and age even when they are -1.
                gameCallback.onLoginSuccess(new LoginResult(accessToken, channelAccessToken, userId, username, gameUrl, underage, age));
                // Skipped when AppUtil reports that the game handles anti-addiction itself.
                if (!AppUtil.isGameHandleAntiAddiction(activity)) {
                    startAntiAddiction(activity, underage == 1, totalTime, userId, age);
                } else {
                    Logger.i("由游戏自己处理防沉迷...");
                }
            } else {
                // The server checks the raw channel params and returns the account fields as
                // LoginData.
                SdkModuleManager sm = SdkModuleManager.getInstance();
                sm.verifyLogin(activity, loginInfo.getParams(), new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The cast relies on verifyLogin delivering LoginData; the same game
                        // notification and anti-addiction steps as the verified branch follow.
                        LoginData loginData = (LoginData) result;
                        gameCallback.onLoginSuccess(new LoginResult(loginData.getToken(),
                                loginData.getCode(),
                                loginData.getUserId(),
                                loginData.getUserName(),
                                loginData.getGameUrl(),
                                loginData.getUnderage(),
                                loginData.getAge()));
                        if (!AppUtil.isGameHandleAntiAddiction(activity)) {
                            startAntiAddiction(activity, loginData.getUnderage() == 1,
                                    loginData.getLimitTotalPlayTime(),
                                    loginData.getUserId(), loginData.getAge());
                        } else {
                            Logger.i("由游戏自己处理防沉迷...");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed verification sends no onLoginFail to the game; only the channel
                        // logout is triggered.
                        channelSdk.logout(activity);
                    }
                });
            }
        }

        @Override
        public void onLoginFail(String errorMessage) {
            Logger.e("onLoginFail onLoginFail:" + errorMessage);
            gameCallback.onLoginFail(errorMessage);
            // The game is told first; the message "404" also passes control to
            // SdkModuleManager.handleLoginNotFound with a null callback.
            if (!TextUtils.isEmpty(errorMessage)) {
                if ("404".equals(errorMessage)) {
                    SdkModuleManager sm = SdkModuleManager.getInstance();
                    sm.handleLoginNotFound(activity, null);
                }
            }
        }

        @Override
        public void onLogout(boolean showLogin) {
            Logger.i("SSWLSdkApiImpl onLogout");
            // Stops the play-time service before forwarding the logout; a failure to stop it is
            // printed and does not block the game callback.
            try {
                Intent stopService = new Intent(activity, AntiAddictionService.class);
                activity.stopService(stopService);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            gameCallback.onLogout(showLogin);
        }

        @Override
        public void onChannelExit() {
            Logger.i("SSWLSdkApiImpl onChannelExit");
            gameCallback.onChannelExit();
        }

        @Override
        public void onGameExit() {
            Logger.i("SSWLSdkApiImpl onGameExit");
            gameCallback.onGameExit();
        }

        @Override
        public void onPaySuccess(PayResult payResult) {
            Logger.i("SSWLSdkApiImpl onPaySuccess");
            // Falls back to ActivityTracker's current activity when the init activity is gone or
            // finishing, so follow-up requests run against a live activity.
            Activity context = activity;
            if (context == null || context.isFinishing()) {
                context = ActivityTracker.currentActivity.get();
            }
            // With no live activity, the game is still told the payment succeeded, and the order
            // is neither reported nor queried.
            if (context != null && !context.isFinishing()) {
                // A null PayResult skips both server steps.
                if (payResult == null) {
                    gameCallback.onPaySuccess();
                } else {
                    // Reporting stores the order as pending first, so if the report fails, the
                    // next init retries it.
                    if (payResult.isNeedNotifyResult()) {
                        sendPendingNotice(context, payResult.getOrderSn());
                    }
                    // When a query is needed, the game's success or failure waits for queryOrder;
                    // otherwise success is forwarded at once. Notify and query are separate flags,
                    // so both can run for one order.
                    if (payResult.isNeedQueryResult()) {
                        SdkModuleManager sm = SdkModuleManager.getInstance();
                        sm.queryOrder(context, payResult.getOrderSn(), new ResultCallback() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                gameCallback.onPaySuccess();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                gameCallback.onPayFail(msg);
                            }
                        });
                    } else {
                        gameCallback.onPaySuccess();
                    }
                }
            } else {
                gameCallback.onPaySuccess();
                Logger.e(" Activity = null");
            }
        }

        @Override
        public void onPayFail(String errorMessage) {
            Logger.i("SSWLSdkApiImpl onPayFail:" + errorMessage);
            gameCallback.onPayFail(errorMessage);
        }
    }

    /**
     * Stores the order before reporting it and removes it only after a successful report; a failed
     * report leaves it stored for init to replay. Replay goes through this method too, so an order
     * already stored is added again before each retry.
     */
    private void sendPendingNotice(final Activity activity, final String orderSn) {
        RoleUtils.addPendingOrder(activity, orderSn);
        SdkModuleManager sm = SdkModuleManager.getInstance();
        sm.reportOrder(activity, orderSn, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                RoleUtils.removePendingOrder(activity, orderSn);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        Logger.w("\n\n=======================   登录:"
                + activity.getComponentName().getClassName()
                + " ，进程："
                + ProcessUtil.getProcessName(activity)
                + "   =================================");
        if (!applicationReady) {
            throw new RuntimeException("尚未初始化，请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        if (!activityReady) {
            throw new RuntimeException("尚未初始化，请在游戏运行的activity onCreate方法中调用SSWLSdkApi.getInstance().init()初始化");
        }
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        if (!loginEnabled) {
            Logger.w("点击登录太频繁，忽略...");
            return;
        }
        // Cleared before posting, so a second call that arrives before the posted login runs is
        // already rejected.
        loginEnabled = false;
        // The reset is scheduled at call time, so the 2000 ms window counts from the call and not
        // from when the channel login finishes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginEnabled = true;
            }
        }, 2000);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        Logger.w("\n\n=======================  "
                + activity.getComponentName().getClassName()
                + " 登出   =================================");
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                channelSdk.logout(activity);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final PayParam payParam) {
        Logger.w("\n\n=======================   "
                + activity.getComponentName().getClassName()
                + " 支付   =================================");
        Logger.i("\n\npayParam = " + payParam.toString());
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        if (!payEnabled) {
            Logger.w("点击支付太频繁，忽略...");
            return;
        }
        payEnabled = false;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payEnabled = true;
            }
        }, 2000);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dual-channel path: the server order is created before the channel sees it. The
                // role level comes from the saved RoleParam and defaults to "1" when no role was
                // stored.
                if (channelType > ChannelRegistry.TYPE_SSWL && useExtraChannel) {
                    RoleParam roleParam = RoleUtils.getRoleParam(activity);
                    String level = "1";
                    if (roleParam != null) {
                        level = String.valueOf(roleParam.getRoleLevel());
                    } else {
                        Logger.e("roleParam == null");

                    }
                    SdkModuleManager sm = SdkModuleManager.getInstance();
                    // The amount is price divided by 100 times count, so price 600 with count 2
                    // sends "12.0". createOrderParam is called here only for its extra param and
                    // is called again when the channel pays.
                    sm.createOrder(activity, channelSdk.createOrderParam(payParam).getExtraParam(),
                            String.valueOf(payParam.getPrice() / 100d * payParam.getCount()),
                            payParam.getServerID(),
                            payParam.getCpOrderId(),
                            payParam.getProductId(),
                            payParam.getProductDesc(),
                            payParam.getProductName(),
                            payParam.getRoleID(),
                            payParam.getRoleName(),
                            level,
                            payParam.getExtend(),
                            new ResultCallback() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    // The cast relies on createOrder delivering a PayOrderResult
                                    // on success.
                                    PayOrderResult payOrderResult = (PayOrderResult) result;
                                    String orderSn = payOrderResult.getOrderSn();
                                    String h5Url = payOrderResult.getO();
                                    // Computed again in the same way as before the request, for
                                    // use in the H5 intent.
                                    String level = "1";
                                    RoleParam roleParam = RoleUtils.getRoleParam(activity);
                                    if (roleParam != null) {
                                        level = String.valueOf(roleParam.getRoleLevel());
                                    } else {
                                        Logger.e("roleParam == null");
                                    }
                                    // A non-empty value from getO opens the in-app H5 payment
                                    // page; otherwise the channel SDK pays the order with the
                                    // created order number attached.
                                    if (!TextUtils.isEmpty(h5Url)) { // 打开H5
                                        // The extras repeat the order request's fields under fixed
                                        // keys, with the money string computed the same way as in
                                        // the request.
                                        Intent intent = new Intent(activity, PayActivity.class);
                                        intent.putExtra("order_sn", orderSn);
                                        intent.putExtra("game_role_id", payParam.getRoleID());
                                        intent.putExtra("game_role_name", payParam.getRoleName());
                                        intent.putExtra("game_role_level", level);
                                        intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
                                        intent.putExtra("money", String.valueOf(payParam.getPrice() / 100d * payParam.getCount()));
                                        intent.putExtra("extinfo", payParam.getExtend());
                                        intent.putExtra("goods_id", payParam.getProductId());
                                        intent.putExtra("goods_name", payParam.getProductName());
                                        intent.putExtra("goods_desc", payParam.getProductDesc());
                                        intent.putExtra("server", payParam.getServerID());
                                        intent.putExtra("h5_url", h5Url);
                                        activity.startActivity(intent);
                                    } else {
                                        // A fresh OrderParam is built from payParam and then
                                        // linked to the created order; result.getData() must be
                                        // non-null or toString throws.
                                        OrderParam orderParam = channelSdk.createOrderParam(payParam);
                                        orderParam.setSswlOrderId(orderSn);
                                        orderParam.setExtraResult(result.getData().toString());
                                        channelSdk.pay(activity, orderParam);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // -1018 gets a dialog offering re-login through the channel
                                    // logout; other failure codes reach the game as onPayFail.
                                    if (code == -1018) {
                                        // No game callback fires for this code, whichever button
                                        // is pressed.
                                        new AlertDialog.Builder(activity)
                                                .setTitle("温馨提示")
                                                .setMessage("您的登录信息过期，请重新登录之后再进行充值")
                                                .setNegativeButton("暂不充值", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                channelSdk.logout(activity);
                                            }
                                        })
                                                .show();
                                    } else {
                                        gameCallback.onPayFail(msg);
                                    }
                                }
                            });
                } else {
                    // Single-channel path: the channel builds and pays the order itself, and no
                    // server order is created here.
                    OrderParam orderParam = channelSdk.createOrderParam(payParam);
                    channelSdk.pay(activity, orderParam);
                }
            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        Logger.w("\n\n=======================   "
                + activity.getComponentName().getClassName()
                + " 上传用户数据   =================================");
        Logger.i("角色数据：" + roleParam.toString());
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        channelSdk.uploadUserData(activity, roleParam);
        // The identity check keeps one SDK object from being called twice when both fields refer
        // to it; each lifecycle forwarder below uses the same guard.
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.uploadUserData(activity, roleParam);
        }

        // Saved after both SDKs were called, so pay sees the new role only once this method
        // returns.
        RoleUtils.saveRoleParam(activity, roleParam);
    }

    @Override
    public boolean exit(final Activity activity) {
        Logger.w("\n\n=======================   "
                + activity.getComponentName().getClassName()
                + " 退出   =================================");
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return false;
        }
        // Only a warning; the call goes ahead on any thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger.e("请确认是否在Android主线程调用exit方法,当前是： "
                    + Looper.myLooper());
        }

        return channelSdk.exit(activity);
    }

    // 防沉迷
    private void startAntiAddiction(Activity activity, boolean isMinor, int limitTotalPlayTime, String uid, int age) {
        Logger.i("playTime", "年龄：" + age);
        if (limitTotalPlayTime > 0) {
            Intent startService = new Intent(activity, AntiAddictionService.class);
            startService.putExtra("uid", uid);
            startService.putExtra("limit_total_play_time", limitTotalPlayTime);
            activity.startService(startService);
        } else {
            Logger.i("playTime", "已成年或者未知年龄");
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onStop mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onStop   =================================");

        channelSdk.onStop(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onDestroy mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onDestroy   =================================");
        channelSdk.onDestroy(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onResume mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onResume   =================================");
        channelSdk.onResume(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onPause mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onPause   =================================");
        channelSdk.onPause(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onStart mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onStart   =================================");
        channelSdk.onStart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onRestart mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onRestart   =================================");
        channelSdk.onRestart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channelSdk == null) {
            Logger.e("onNewIntent mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onNewIntent    =================================");
        channelSdk.onNewIntent(activity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchCreate mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchCreate   =================================");
        channelSdk.onLaunchCreate(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchCreate(launchActivity);
        }
    }

    @Override
    public void onLaunchStart(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchStart mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchStart   =================================");
        channelSdk.onLaunchStart(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchStart(launchActivity);
        }
    }

    @Override
    public void onLaunchResume(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchResume mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchResume   =================================");
        channelSdk.onLaunchResume(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchResume(launchActivity);
        }
    }

    @Override
    public void onLaunchPause(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchPause mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchPause   =================================");
        channelSdk.onLaunchPause(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchPause(launchActivity);
        }
    }

    @Override
    public void onLaunchStop(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchStop mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchStop   =================================");
        channelSdk.onLaunchStop(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchStop(launchActivity);
        }
    }

    @Override
    public void onLaunchDestroy(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchDestroy mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchDestroy   =================================");
        channelSdk.onLaunchDestroy(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchDestroy(launchActivity);
        }
    }

    @Override
    public void onLaunchRestart(Activity launchActivity) {
        if (channelSdk == null) {
            Logger.e("onLaunchRestart mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   lauchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchRestart   =================================");
        channelSdk.onLaunchRestart(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchRestart(launchActivity);
        }
    }

    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {
        if (channelSdk == null) {
            Logger.e("onLaunchNewIntent mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   launchActivity "
                + launchActivity.getComponentName().getClassName()
                + " onLaunchNewIntent   =================================");
        channelSdk.onLaunchNewIntent(launchActivity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchNewIntent(launchActivity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channelSdk == null) {
            Logger.e("onActivityResult mChannelSdk == null");
            return;
        }
        Logger.w("\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onActivityResult   =================================");
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.w("min77", "\n\n=======================   activity "
                + activity.getComponentName().getClassName()
                + " onRequestPermissionsResult " + " requestCode = " + requestCode + " =================================");
        Log.w("min77", "\n\n=======================   进程 =  " + ProcessUtil.getProcessName(activity) + " =================================");
        Log.w("min77", "\n\n=======================   permissions.length =  " + permissions.length + " =================================");
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                Log.w("min77", "permission = " + permissions[i] + " , grantResult = " + grantResults[i]);
            }
        }

        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
