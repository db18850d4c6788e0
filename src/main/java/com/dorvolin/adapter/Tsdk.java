/*
 * Bridges the TW SDK's game-facing calls onto the SSWL SDK, always handing SSWL the TWSDK context.
 * init registers one ISSWLCallback whose events are passed on to the BaseSdk success and failure
 * hooks. For login, that callback also hands TWSDK a JSON payload. init then installs an activity
 * callback that relays each lifecycle event to SSWLSdkApi. login, logout, exit and pay turn TW
 * requests into SSWL calls, and submitExtraData maps role events to a RoleParam upload. The
 * results of those later calls only come back through the callback registered in init.
 */
package com.dorvolin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.tanwan.game.sdk.TWActivityCallbackAdapter;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.gamesdk.base.CommonFunctionUtils;
import com.tanwan.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public class Tsdk extends BaseSdk {

    /**
     * Holds the single instance, created on the first getInstance call and reused after that.
     */
    private static Tsdk mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private Tsdk() {
    }

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    /**
     * Left empty, so this adapter uses no values from TWSDKParams.
     */
    @Override
    public void getParams(TWSDKParams twsdkParams) {

    }

    @Override
    public void init() {
        Log.i("tanwan", "s init sdk");
        // This one callback object receives the results of init, login, logout, exit and pay
        // alike.
        SSWLSdkApi.getInstance().init(TWSDK.getInstance().getContext(), new ISSWLCallback() {
            @Override
            public void onInitSuccess() {
                initSucc();
            }

            @Override
            public void onInitFail(String s) {
                // The failure reason is logged here, because initFail is called without it.
                Log.e("tanwan", "shangshi init fail = " + s);
                initFail();
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                String uid = loginResult.getUserId();
                String token = loginResult.getToken();
                String code = loginResult.getCode();
                String username = loginResult.getUserName();
                // Builds the JSON login payload from the SSWL login fields plus device and channel
                // values read from the TWSDK context.
                String result = getThirdLoginParam(uid, token, code, username);
                // the login result carries the access token, so it is not written to the log
                Log.e("tanwan", "login result received");
                // Hands the payload to TWSDK with an empty second argument, then reports success
                // to the base class.
                TWSDK.getInstance().onLoginResult(result, "");
                loginSucc();
            }

            @Override
            public void onLoginFail(String s) {
                // A login failure is only logged, and no base-class hook is called, unlike an init
                // failure.
                Log.e("tanwan", "shangshi login fail = " + s);
            }

            @Override
            public void onLogout(boolean b) {
                // The boolean flag is ignored, so every logout event is reported as a success.
                logoutSucc();
            }

            // Channel exit does nothing; only onGameExit reports an exit.
            @Override
            public void onChannelExit() {
            }

            @Override
            public void onGameExit() {
                exitSucc();
            }

            @Override
            public void onPaySuccess() {
                paySucc();
            }

            @Override
            public void onPayFail(String s) {
                // The failure reason is dropped; only the failure itself reaches the base class.
                payFail();
            }
        });
        // Each override calls the adapter's super method first and then the matching SSWLSdkApi
        // method. onCreate forwards nothing to SSWL.
        TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter() {

            @Override
            public void onCreate(Bundle bundle) {
                super.onCreate(bundle);
            }

            @Override
            public void onResume() {
                super.onResume();
                SSWLSdkApi.getInstance().onResume(TWSDK.getInstance().getContext());
            }

            @Override
            public void onStart() {
                super.onStart();
                SSWLSdkApi.getInstance().onStart(TWSDK.getInstance().getContext());

            }

            @Override
            public void onPause() {
                super.onPause();
                SSWLSdkApi.getInstance().onPause(TWSDK.getInstance().getContext());

            }

            @Override
            public void onStop() {
                super.onStop();
                SSWLSdkApi.getInstance().onStop(TWSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                SSWLSdkApi.getInstance().onDestroy(TWSDK.getInstance().getContext());

            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // The same intent is given to SSWL twice, first as a launch intent and then as an
                // ordinary new intent.
                SSWLSdkApi.getInstance().onLaunchNewIntent(TWSDK.getInstance().getContext(), intent);
                SSWLSdkApi.getInstance().onNewIntent(TWSDK.getInstance().getContext(), intent);

            }

            @Override
            public void onRestart() {
                super.onRestart();
                SSWLSdkApi.getInstance().onRestart(TWSDK.getInstance().getContext());

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                SSWLSdkApi.getInstance().onActivityResult(TWSDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                SSWLSdkApi.getInstance().onRequestPermissionsResult(TWSDK.getInstance().getContext(),
                        requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Collects the seven fields under fixed keys. If a put throws, the exception is printed and
     * the JSON built so far is still returned.
     */
    private String getThirdLoginParam(String openid, String accessToken, String code, String username) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", openid);
            ext.put("access_token", accessToken);
            ext.put("code", code);
            ext.put("userName", username);
            // The device, agent and site values come from TWSDK helpers, not from the SSWL login
            // result.
            ext.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            ext.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            ext.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }
    @Override
    public void login() {
        Log.i("tanwan", "s login sdk");
        SSWLSdkApi.getInstance().login(TWSDK.getInstance().getContext());
    }

    @Override
    public void pay(final TWPayParams twParams) {
        Log.i("tanwan", "twparams"+twParams.getPayInfo());
        PayParam param = new PayParam();
        // The number of items bought is passed through unchanged as the SSWL count.
        param.setCount(twParams.getBuyNum());
        // The price is scaled by 100 and rounded to the nearest cent, so 32.8 (3279.99... once scaled)
        // becomes 3280; a scaled value above Integer.MAX_VALUE is clamped by the cast.
        param.setPrice((int) Math.rint(twParams.getPrice() * 100));
        param.setServerName(twParams.getServerName());
        param.setServerID(twParams.getServerId());
        param.setRoleName(twParams.getRoleName());
        param.setRoleID(twParams.getRoleId());

        param.setProductDesc(twParams.getProductDesc());
        param.setProductId(twParams.getProductId());
        param.setProductName(twParams.getProductName());
        // The TW order ID fills both the CP order ID and the extend field, so it is present in
        // either one.
        param.setCpOrderId(twParams.getOrderID());
        param.setExtend(twParams.getOrderID());

        // The outcome arrives later through onPaySuccess or onPayFail on the callback registered
        // in init.
        SSWLSdkApi.getInstance().pay(TWSDK.getInstance().getContext(), param);
    }



    @Override
    public void logout() {
        Log.i("tanwan", "s logout sdk");
        SSWLSdkApi.getInstance().logout(TWSDK.getInstance().getContext());
    }

    @Override
    public void exit() {
        Log.i("tanwan", "exit sdk");
        SSWLSdkApi.getInstance().exit(TWSDK.getInstance().getContext());
    }

    /**
     * Converts a TW role event into a RoleParam and uploads it. Any failure while filling the
     * parameters is caught below, and then nothing is uploaded.
     */
    public void submitExtraData(TWUserExtraData twextraData) {
        RoleParam roleParam = new RoleParam();
        // data types: 2 create role, 3 enter server, 4 level up, 5 exit server; others are ignored
        if (twextraData.getDataType() == 2) {
            roleParam.setType("createRole");
        }else if (twextraData.getDataType() == 3) {
            roleParam.setType("enterServer");
        }else if (twextraData.getDataType() == 4) {
            roleParam.setType("levelUp");
        }else if (twextraData.getDataType() == 5) {
            roleParam.setType("exitServer");
        }else {
            return;
        }
        try {
            Log.e("tanwan", "twextraData.getGuildId() = "+ twextraData.getGuildId());
            Log.e("tanwan", "twextraData.getRoleLevel() = "+ twextraData.getRoleLevel());
            // The balance ID and the balance change are fixed at 0, while the balance name takes
            // the TW balance value.
            roleParam.setBalanceId(0);//货币ID
            roleParam.setBalanceName(twextraData.getBalance());//货币名称
            roleParam.setBalanceNum(0);//货币变化数量
            roleParam.setChapter("无");
            roleParam.setPartyName(twextraData.getGuildName());
            // A null or empty guild ID becomes 0. A non-numeric one throws NumberFormatException,
            // which the catch below turns into a skipped upload.
            roleParam.setPartyId(Integer.parseInt(TextUtils.isEmpty(twextraData.getGuildId()) ? "0" : twextraData.getGuildId()));
            roleParam.setPartyProfessionId(twextraData.getGuildroleid());
            roleParam.setPartyProfessionName(twextraData.getGuildrolename());
            roleParam.setRoleId(twextraData.getRoleID());
            roleParam.setRoleName(twextraData.getRoleName());
            // There is no empty check here, so a null, empty or non-numeric level throws and the
            // upload is skipped.
            roleParam.setRoleLevel(Integer.parseInt(twextraData.getRoleLevel()));
            roleParam.setRoleCTime(twextraData.getRoleCreateTime());
            roleParam.setRoleLevelUpTime(twextraData.getRoleGradeUTime());
            roleParam.setServerId(twextraData.getServerID());
            roleParam.setServerName(twextraData.getServerName());
            roleParam.setVipLevel(twextraData.getVip());
            // Gender code 1 maps to male and 2 to female; any other code keeps this default value.
            String gender = "无";
            if (twextraData.getRoleGender() == 1) {
                gender = "男";
            }else if (twextraData.getRoleGender() == 2) {
                gender = "女";
            }
            roleParam.setGender(gender);
            roleParam.setProfession(twextraData.getProfession());
            roleParam.setProfessionId(twextraData.getProfessionid());
            roleParam.setPower((int) twextraData.getPower());//角色战斗力
            SSWLSdkApi.getInstance().uploadUserData(TWSDK.getInstance().getContext(), roleParam);
        } catch (Exception e) {
            Log.e("tanwan", "submitExtraData Exception = "+ e.toString());
            e.printStackTrace();
        }

    }

}
