/*
 * Quick login screen that lists the accounts remembered on this device, with one selected at a
 * time. The saved-password map, the token map and the ordered name list are loaded once from
 * AccountHistory and then drive the list, the selection and the login. An account with a non-empty
 * saved password logs in with account and password; any other uses its stored token. A failed
 * token login removes that token account and opens AccountLoginFragment with the name. Either kind
 * of success goes to PageContainerActivity.handleLoginResponse, with an empty password for token
 * logins.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 快速登录页面：列出本机登录过的帐号（有密码的和只有token的），选一个直接登录
 */
public class QuickLoginFragment extends BaseFragment {

    private TextView accountText;
    private ListView accountList;
    private Button loginButton;
    private TextView otherAccountText;
    /**
     * These collections are read only in loadArguments. Later changes to AccountHistory, such as
     * removeTokenAccount, do not update this page's list.
     */
    private Map<String, String> savedAccounts;
    private Map<String, String> tokenAccounts;
    private List<String> accounts;
    private String selectedAccount;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_quick_login");
    }

    @Override
    protected void loadArguments() {
        savedAccounts = AccountHistory.getSavedAccounts(getContext());
        tokenAccounts = AccountHistory.getTokenAccounts(getContext());
        accounts = AccountHistory.getAccountNames(getContext());
        //默认选中最近自动登录的帐号，否则选第一个
        String last = PrefsUtils.getAutoLoginInfo(getContext()).split(",")[0];
        selectedAccount = accounts.contains(last) ? last : accounts.isEmpty() ? null : accounts.get(0);
    }

    @Override
    protected void initViews() {
        accountText = (TextView) findView("tv_account");
        accountList = (ListView) findView("lv_accounts");
        loginButton = (Button) findView("btn_login");
        otherAccountText = (TextView) findView("tv_other_account");
        // The adapter shows the accounts list directly, so row positions match list indices.
        // onItemClick and select both rely on this.
        accountList.setAdapter(new ArrayAdapter<>(getContext(), ResUtils.getLayoutId(getContext(), "com_dorvolin_layout_listview_item"), accounts));
        select(selectedAccount);
    }

    /**
     * Keeps selectedAccount, the label and the checked row in step. A null account clears the
     * label, and a name missing from the list sets the label but checks no row.
     */
    private void select(String account) {
        selectedAccount = account;
        accountText.setText(account == null ? "" : account);
        int position = accounts.indexOf(account);
        if (position >= 0) {
            accountList.setItemChecked(position, true);
        }
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        otherAccountText.setOnClickListener(this);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(accounts.get(position));
            }
        });
    }

    @Override
    public String getPageName() {
        return "快速登录";
    }

    @Override
    public void onClick(View v) {
        if (v == otherAccountText) {
            startFragment(new AccountLoginFragment(), Constants.FragmentTags.accountLoginTag);
        } else if (v == loginButton) {
            // Reached when no account could be selected, such as when the device has none
            // remembered.
            if (TextUtils.isEmpty(selectedAccount)) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_choose_account"));
                return;
            }
            login(selectedAccount);
        }
    }

    private void login(final String account) {
        // A saved account with an empty password falls through to the token path, just as an
        // account found only in the token map does.
        final String password = savedAccounts.get(account);
        if (!TextUtils.isEmpty(password)) {
            LoginManager.getInstance().accountLogin(getContext(), account, password, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    onLogin((LoginData) result, account, password);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(getContext(), msg);
                }
            });
        } else {
            LoginManager.getInstance().tokenLogin(getContext(), account, tokenAccounts.get(account), new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    onLogin((LoginData) result, account, "");
                }

                @Override
                public void onFail(int code, String msg) {
                    // Returns early if the page is gone, so the token entry is kept and no
                    // fragment is started.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    //token失效，移除该帐号，改用帐号密码登录
                    AccountHistory.removeTokenAccount(getContext(), account);
                    ToastUtils.show(getContext(), getString("com_dorvolin_toast_token_expired"));
                    // The failed name is passed to the account page under USER_NAME_KEY, so the
                    // user does not have to pick it again.
                    AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString(AccountLoginFragment.USER_NAME_KEY, account);
                    accountLoginFragment.setArguments(arguments);
                    startFragment(accountLoginFragment, Constants.FragmentTags.accountLoginTag);
                }
            });
        }
    }

    /**
     * Shared success step for both login kinds. It drops the result if the activity is gone or
     * finishing.
     */
    private void onLogin(LoginData loginData, String account, String password) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((PageContainerActivity) getActivity()).handleLoginResponse(loginData, account, password, false);
        }
    }
}
