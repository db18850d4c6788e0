/*
 * Bridges the game-facing IChannelSdk interface to the SdkEntry singleton. init stores the game's
 * ChannelCallback in a static field and registers one SdkCallback that relays every SDK event back
 * through it, turning the login result into a LoginInfo that carries a sorted string map. login,
 * logout, pay, role reporting and most activity lifecycle calls are forwarded straight to
 * SdkEntry, while the launch-activity hooks other than onLaunchCreate do nothing. init must run
 * before exit or any relayed SDK event, since both read the static callback.
 */
package com.dorvolin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.LoginInfo;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.util.Logger;
import com.dorvolin.template.util.ProcessUtil;
import com.dorvolin.template.util.RoleUtils;

import java.util.TreeMap;

public class SSWLSdk implements IChannelSdk {

    private boolean ready = true;

    /**
     * Static, so it is shared by every SSWLSdk instance and the last init call wins; it stays null
     * until init runs, and exit or any relayed event would then throw NullPointerException.
     */
    private static ChannelCallback callback;

    @Override
    public void initApplication(Application application) {
        Logger.i("-------- sswl initApplication ---------");
        Logger.i("initApplication 进程: " + ProcessUtil.getProcessName(application));
        SdkEntry.getInstance().initApplication(application);
    }

    @Override
    public void init(Activity activity, final ChannelCallback callback) {
        Logger.i("-------- sswl init ---------");
        // Assigned before SdkEntry.init is called, so callbacks fired during or right after
        // initialisation already find a target.
        SSWLSdk.callback = callback;
        SdkEntry.getInstance().init(activity, new SdkCallback() {
            @Override
            public void onInitSuccess() {
                SSWLSdk.callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String errorMessage) {
                SSWLSdk.callback.onInitFail(errorMessage);
            }

            @Override
            public void onLoginSuccess(LoginResult result) {

                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUserName(result.getUserName());
                // 传递给游戏使用
                TreeMap<String, String> loginMap = new TreeMap<>();

                // TreeMap keeps the keys sorted, so the game sees them in the order age, code,
                // gameUrl, limitTotalPlayTime, token, underage, userId; these key strings are
                // local literals, not Constants values.
                loginMap.put("userId", result.getUserId());
                loginMap.put("token", result.getToken());
                loginMap.put("code", result.getCode());
                loginMap.put("gameUrl", result.getGameUrl());

                // 防沉迷相关
                loginMap.put("underage", String.valueOf(result.getUnderage()));
                loginMap.put("age", String.valueOf(result.getAge()));
                loginMap.put("limitTotalPlayTime", String.valueOf(result.getLimitTotalPlayTime()));

                loginInfo.setLoginParams(loginMap);
                // The game receives this object only on the success path, so the flag is set to
                // true here.
                loginInfo.setLoginSuccess(true);

                SSWLSdk.callback.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginFail(String errorMessage) {
                SSWLSdk.callback.onLoginFail(errorMessage);
            }

            @Override
            public void onLogout() {
                // The SDK's logout is always passed on with false as the flag; no path in this
                // class passes true.
                SSWLSdk.callback.onLogout(false);
            }

            @Override
            public void onChannelExit() {
                SSWLSdk.callback.onChannelExit();
            }

            @Override
            public void onPaySuccess() {
                // The SDK gives no payment details.
                SSWLSdk.callback.onPaySuccess(null);
            }

            @Override
            public void onPayFail(String errorMessage) {
                SSWLSdk.callback.onPayFail(errorMessage);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        Logger.i("-------- sswl login ---------");
        SdkEntry.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        Logger.i("-------- sswl logout ---------");
        SdkEntry.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, OrderParam orderParam) {
        Logger.i("-------- sswl pay ---------");

        PayParam payParam = orderParam.getPayParam();
        RoleParam roleParam = RoleUtils.getRoleParam(activity);
        // The role level sent to the SDK falls back to "1" when RoleUtils returns no role for this
        // activity.
        String roleLv = "1";
        if (roleParam != null) {
            roleLv = String.valueOf(roleParam.getRoleLevel());
        }
        // The amount is price / 100.0 times count, turned into text by the + "": a price of 600
        // with count 2 gives 6.0 * 2 = 12.0, sent as "12.0".
        SdkEntry.getInstance().pay(activity,
                payParam.getRoleID(),
                payParam.getRoleName(),
                roleLv,
                payParam.getCpOrderId(),
                payParam.getPrice() / 100.0 * payParam.getCount() + "",
                payParam.getProductId(),
                payParam.getProductName(),
                payParam.getProductDesc(),
                payParam.getServerID(),
                payParam.getExtend());
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleInfo) {
        Logger.i("-------- sswl uploadUserData ---------");

        // A null or empty type stops here with an error log and nothing is reported; this check
        // also guards the switch below, which would throw on a null string.
        if (TextUtils.isEmpty(roleInfo.getType())) {
            Logger.e("用户数据上报类型为空:");
            return;
        }

        // Only three types reach the SDK; any other value is logged and dropped. The enterServer
        // branch converts the server id with String.valueOf, while the other two pass
        // getServerId() as returned.
        switch (roleInfo.getType()) {
            case "createRole":
                SdkEntry.getInstance().createRole(activity, roleInfo.getServerId(), String.valueOf(roleInfo.getRoleId()));
                break;
            case "enterServer":
                SdkEntry.getInstance().enterServer(activity, String.valueOf(roleInfo.getServerId()), String.valueOf(roleInfo.getRoleId()));
                break;
            case "levelUp":
                SdkEntry.getInstance().levelUp(activity, roleInfo.getServerId(), String.valueOf(roleInfo.getRoleId()), String.valueOf(roleInfo.getRoleLevel()));
                break;
            default:
                Logger.e("没处理的数据上报类型：" + roleInfo.getType());
                break;
        }
    }

    @Override
    public boolean exit(Activity activity) {
        Logger.i("-------- sswl exit ---------");
        // The game is told about the channel exit before SdkEntry.exit runs, and the method
        // returns true on every call.
        callback.onChannelExit();
        SdkEntry.getInstance().exit(activity);
        return true;
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        Logger.i("-------- sswl createOrderParam ---------");
        // The second OrderParam argument is always null; pay reads only getPayParam() from the
        // result.
        return new OrderParam(payParam, null);
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        // Only the launch activity's creation is forwarded, with null as the second argument; the
        // other launch hooks below are empty.
        SdkEntry.getInstance().onCreate(launchActivity, null);
    }

    @Override
    public void onLaunchStart(Activity launchActivity) {

    }

    @Override
    public void onLaunchResume(Activity launchActivity) {

    }

    @Override
    public void onLaunchPause(Activity launchActivity) {

    }

    @Override
    public void onLaunchStop(Activity launchActivity) {

    }

    @Override
    public void onLaunchDestroy(Activity launchActivity) {

    }

    @Override
    public void onLaunchRestart(Activity launchActivity) {

    }

    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {

    }

    /**
     * Regular lifecycle, activity result and permission callbacks are forwarded one to one to
     * SdkEntry; onNewIntent is the only one here left empty.
     */
    @Override
    public void onRestart(Activity activity) {
        SdkEntry.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkEntry.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SdkEntry.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SdkEntry.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SdkEntry.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkEntry.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkEntry.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkEntry.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
