/*
 * Stand-in for an outside channel's adapter: the primary channel of dual-channel mode (channel type 2,
 * the class name ChannelRegistry gives that type). The player signed in on that channel is the
 * account name and token in `account` / `token` (null: nobody signed in, and login fails with "404").
 * Its login is not checked by the SDK's server, so SSWLSdkApi has it checked (verifyLogin). Its pay
 * ends at once and asks for the order to be reported and queried; the server decides if it is paid.
 * Every call it is handed is recorded in `events`.
 */
package com.dorvolin.channel.partner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.LoginInfo;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PartnerChannelSdk implements IChannelSdk {

    public static volatile String account;
    public static volatile String token;
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private ChannelCallback callback;

    @Override
    public void initApplication(Application application) {
        events.add("initApplication");
    }

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        events.add("init");
        this.callback = callback;
        callback.onInitSuccess();
    }

    @Override
    public void login(Activity activity) {
        events.add("login");
        if (account == null) {
            callback.onLoginFail("404");
            return;
        }
        LoginInfo info = new LoginInfo();
        info.setUserName(account);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("openid", account);
        params.put("access_token", token == null ? "" : token);
        info.setLoginParams(params);
        info.setLoginSuccess(false);
        callback.onLoginSuccess(info);
    }

    @Override
    public void logout(Activity activity) {
        events.add("logout");
        callback.onLogout(false);
    }

    @Override
    public void pay(Activity activity, OrderParam orderParam) {
        events.add("pay:" + orderParam.getSswlOrderId());
        callback.onPaySuccess(new PayResult(orderParam.getSswlOrderId(), true, true));
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        events.add("uploadUserData:" + roleParam.getType());
    }

    @Override
    public boolean exit(Activity activity) {
        events.add("exit");
        callback.onChannelExit();
        return true;
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        return new OrderParam(payParam, account == null ? "" : account);
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) { events.add("onLaunchCreate"); }
    @Override
    public void onLaunchStart(Activity launchActivity) { events.add("onLaunchStart"); }
    @Override
    public void onLaunchResume(Activity launchActivity) { events.add("onLaunchResume"); }
    @Override
    public void onLaunchPause(Activity launchActivity) { events.add("onLaunchPause"); }
    @Override
    public void onLaunchStop(Activity launchActivity) { events.add("onLaunchStop"); }
    @Override
    public void onLaunchDestroy(Activity launchActivity) { events.add("onLaunchDestroy"); }
    @Override
    public void onLaunchRestart(Activity launchActivity) { events.add("onLaunchRestart"); }
    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) { events.add("onLaunchNewIntent"); }
    @Override
    public void onRestart(Activity activity) { events.add("onRestart"); }
    @Override
    public void onStart(Activity activity) { events.add("onStart"); }
    @Override
    public void onResume(Activity activity) { events.add("onResume"); }
    @Override
    public void onPause(Activity activity) { events.add("onPause"); }
    @Override
    public void onStop(Activity activity) { events.add("onStop"); }
    @Override
    public void onDestroy(Activity activity) { events.add("onDestroy"); }
    @Override
    public void onNewIntent(Activity activity, Intent intent) { events.add("onNewIntent"); }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { events.add("onActivityResult:" + requestCode); }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { events.add("onRequestPermissionsResult:" + requestCode); }
}
