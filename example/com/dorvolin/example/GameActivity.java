/*
 * Example game screen built in code: a text view on top and one button per SDK call below it.
 * onCreate lays out the buttons, then calls onLaunchCreate and init with a callback whose every
 * event is appended to the text view by show. Each lifecycle and result override calls super first
 * and then hands the same event to SSWLSdkApi, so the SDK sees events in the order the system
 * delivers them. The three role buttons share one listener factory and the level counter kept on
 * the activity.
 */
package com.dorvolin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

/**
 * The example game's only (and launch) activity: one button for each SDK call, each result shown on screen.
 */
public class GameActivity extends Activity {
    /**
     * Public so a test can poll it; ExampleRun waits until its text is non-empty, which happens on
     * the first show call, normally the init result.
     */
    public TextView result;
    /**
     * Role level sent with every role upload; it starts at 1, only the levelUp button raises it,
     * and it keeps its value across clicks for the activity's life.
     */
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        root.addView(result);
        // Button text doubles as its view tag (see addButton), which is how ExampleRun finds and
        // clicks this button.
        addButton(root, "login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSWLSdkApi.getInstance().login(GameActivity.this);
            }
        });
        addButton(root, "pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayParam payParam = new PayParam();
                payParam.setPrice(600);
                payParam.setCount(1);
                payParam.setServerID("1");
                payParam.setServerName("s1");
                payParam.setRoleID("r1");
                payParam.setRoleName("hero");
                payParam.setProductId("gem60");
                payParam.setProductName("60 gems");
                payParam.setProductDesc("60 gems");
                // Order id is "cp" plus the current millisecond, so separate clicks get different
                // ids unless two fall in the same millisecond.
                payParam.setCpOrderId("cp" + System.currentTimeMillis());
                payParam.setExtend("ext");
                SSWLSdkApi.getInstance().pay(GameActivity.this, payParam);
            }
        });
        addButton(root, "createRole", roleClick("createRole"));
        addButton(root, "enterServer", roleClick("enterServer"));
        addButton(root, "levelUp", roleClick("levelUp"));
        addButton(root, "logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSWLSdkApi.getInstance().logout(GameActivity.this);
            }
        });
        addButton(root, "exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exit returns a value directly, unlike the other calls, whose results arrive
                // through the init callback.
                show("exit returned " + SSWLSdkApi.getInstance().exit(GameActivity.this));
            }
        });
        setContentView(root);

        SSWLSdkApi.getInstance().onLaunchCreate(this);
        // The single callback registered here receives the results of init and also of later
        // login, logout, pay and exit actions; every branch only reports through show.
        SSWLSdkApi.getInstance().init(this, new ISSWLCallback() {
            @Override
            public void onInitSuccess() {
                show("init success");
            }

            @Override
            public void onInitFail(String s) {
                show("init fail: " + s);
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                show("login success: " + loginResult.getUserName() + " uid " + loginResult.getUserId());
            }

            @Override
            public void onLoginFail(String s) {
                show("login fail: " + s);
            }

            @Override
            public void onLogout(boolean b) {
                show("logout");
            }

            @Override
            public void onChannelExit() {
                show("channel exit");
            }

            @Override
            public void onGameExit() {
                show("game exit");
            }

            @Override
            public void onPaySuccess() {
                show("pay success");
            }

            @Override
            public void onPayFail(String s) {
                show("pay fail: " + s);
            }
        });
    }

    /**
     * Makes the listener for createRole, enterServer and levelUp. All three upload the same fixed
     * server and role fields with the shared level; levelUp increments first, so starting from 1
     * the first levelUp sends 2, and a later createRole also sends 2.
     */
    private View.OnClickListener roleClick(final String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("levelUp".equals(type)) {
                    level++;
                }
                RoleParam roleParam = new RoleParam();
                roleParam.setType(type);
                roleParam.setServerId("1");
                roleParam.setServerName("s1");
                roleParam.setRoleId("r1");
                roleParam.setRoleName("hero");
                roleParam.setRoleLevel(level);
                SSWLSdkApi.getInstance().uploadUserData(GameActivity.this, roleParam);
            }
        };
    }

    /**
     * The tag is set to the same text as the label so a caller can look the button up by name with
     * findViewWithTag.
     */
    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * Appends one line per event so earlier results stay visible, and echoes it to standard output
     * with a [game] prefix for console runs.
     */
    private void show(String text) {
        result.append(text + "\n");
        System.out.println("[game] " + text);
    }

    @Override
    protected void onStart() {
        // Each override below calls super before forwarding to the SDK with the same arguments.
        super.onStart();
        SSWLSdkApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SSWLSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SSWLSdkApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SSWLSdkApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SSWLSdkApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SSWLSdkApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SSWLSdkApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SSWLSdkApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SSWLSdkApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
