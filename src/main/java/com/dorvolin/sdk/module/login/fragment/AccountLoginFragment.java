/*
 * Account-and-password login page. It fills an account dropdown from remembered accounts, checks
 * input and term acceptance, and passes a successful login to the hosting PageContainerActivity.
 * loadArguments builds the history list and reads the prefilled name. initViews applies these
 * along with the back-button visibility, and initListeners wires the dropdown, password toggle,
 * agreement links and buttons. The dropdown popup is created on the first arrow tap, and
 * dropdownShowing tracks whether it is open so the keyboard watcher, item clicks and onStop can
 * close it.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.DrawableTouchHelper;
import com.dorvolin.sdk.utils.InputValidator;
import com.dorvolin.sdk.utils.KeyboardUtils;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ScreenHelper;
import com.dorvolin.sdk.utils.TextHelper;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.ClickableTextSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帐号登录页面
 */
public class AccountLoginFragment extends BaseFragment {

    /**
     * Argument key read in loadArguments; its value is prefilled into the account field by
     * initViews.
     */
    public static final String USER_NAME_KEY = "user_name";

    private EditText accountInput;
    private EditText pwdInput;
    private CheckBox termCheckBox;
    private TextView termText;
    private TextView backText;
    private Button loginButton;
    private TextView retrievePwdText;
    private TextView registerText;
    private ListView historyListView;
    /**
     * Created on the first arrow tap rather than in initViews, so it can take the account field's
     * measured width. It stays null if the arrow is never tapped.
     */
    private PopupWindow accountDropdown;
    //存放已登录的帐号
    private Map<String, String> savedAccounts;
    //标记同意条款复选框选中状态
    private boolean termAccepted = true;
    //返回按钮可见性
    private int backVisibility = View.VISIBLE;
    //预填的账号名称
    private String prefillAccount;
    //账号历史列表数据
    private List<String> accountHistory;
    //账号历史列表适配器
    private ArrayAdapter<String> historyAdapter;
    private int x;
    private int y;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_account_login");
    }

    @Override
    protected void initViews() {
        accountInput = (EditText) findView("et_account");
        pwdInput = (EditText) findView("et_pwd");
        termCheckBox = (CheckBox) findView("cb_term");
        termText = (TextView) findView("tv_term");
        backText = (TextView) findView("tv_back");
        loginButton = (Button) findView("btn_login");
        retrievePwdText = (TextView) findView("tv_go_retrieve_pwd");
        registerText = (TextView) findView("tv_go_account_register");

        // The dropdown arrow appears only when accountHistory exists, which loadArguments creates
        // when at least one account is saved. loadArguments must therefore run before initViews
        // for the arrow to show.
        if (accountHistory != null) {
            accountInput.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_account1"), 0, ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_dropdown"), 0);
        } else {
            accountInput.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_account1"), 0, 0, 0);
        }

        //预填账号名
        if (!TextUtils.isEmpty(prefillAccount)) {
            accountInput.setText(prefillAccount);
        }
        //返回按钮可见性
        backText.setVisibility(backVisibility);
        //键盘弹起时自动关闭下拉列表
        watchKeyboardVisibility();
    }

    /**
     * Visible window height from the previous layout pass. It starts at 0, so the first pass gives
     * a negative difference and never counts as the keyboard opening.
     */
    private int lastWindowHeight = 0;
    /**
     * Set when the arrow opens the list. Cleared when it closes, when an item is picked, or when a
     * touch on the account field misses the arrow.
     */
    private boolean dropdownShowing = false;

    private void watchKeyboardVisibility() {
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                int currentWindowHeight = rect.bottom - rect.top;
                // A drop of more than 150 px in the visible frame is taken as the keyboard
                // opening; for example, 1080 to 600 gives 480. Smaller drops and any growth are
                // ignored, and lastWindowHeight is updated on every pass either way.
                if (lastWindowHeight - currentWindowHeight > 150) { //仅当键盘弹起时执行
                    if (dropdownShowing) {
                        // When the list is marked open, it is closed by injecting a back key
                        // press. This runs on a new thread because Instrumentation's synchronous
                        // key injection cannot be called from the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                // 点击物理返回键关闭
                                Instrumentation mInst = new Instrumentation();
                                mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                dropdownShowing = false;
                            }
                        }.start();
                    } else {
                        // Otherwise, a popup that is still showing but not marked open is
                        // dismissed directly.
                        if (accountDropdown != null) {
                            if (accountDropdown.isShowing()) {
                                accountDropdown.dismiss();
                            }
                        }
                    }
                }
                lastWindowHeight = currentWindowHeight;
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void loadArguments() {
        //获取缓存的帐号数据
        savedAccounts = AccountHistory.getSavedAccounts(getContext());
        //若帐号数据不为空，则初始化帐号下拉列表并填充数据
        if (savedAccounts != null && savedAccounts.size() > 0) {
            historyListView = new ListView(getContext());
            // Names are copied in the map's key order, while savedAccounts keeps the passwords for
            // lookup when a row is picked.
            accountHistory = new ArrayList<>(savedAccounts.size());
            for (String key : savedAccounts.keySet()) {
                accountHistory.add(key);
            }
            historyAdapter = new ArrayAdapter<>(getContext(), ResUtils.getLayoutId(getContext(), "com_dorvolin_layout_listview_item"), accountHistory);
            historyListView.setAdapter(historyAdapter);
        }


        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments prefillAccount stays null, which initViews treats as nothing to
            // prefill.
            prefillAccount = arguments.getString(USER_NAME_KEY);
        }
    }

    @Override
    protected void initListeners() {
        registerText.setOnClickListener(this);
        retrievePwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backText.setOnClickListener(this);

        // Set up only when loadArguments built the list, that is, when saved accounts exist.
        if (historyListView != null) {
            historyListView.setBackgroundResource(ResUtils.getDrawableId(getContext(), "com_dorvolin_round_rectangle_gray_stroke_gray"));
            historyListView.setSelector(getContext().getResources().getDrawable(ResUtils.getDrawableId(getContext(), "com_dorvolin_selected_bg")));
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView textView = (TextView) view;
                    textView.setSelected(true);
                    // The row text is trimmed and used as the key into savedAccounts. The cursor
                    // moves to the end of the name, and the password field receives the stored
                    // password.
                    String accountName = textView.getText().toString().trim();
                    accountInput.setText(accountName);
                    accountInput.setSelection(accountName.length());
                    String accountPwd = savedAccounts.get(accountName);
                    pwdInput.setText(accountPwd);
                    accountDropdown.dismiss();
                    dropdownShowing = false;
                }
            });
        }

        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ret is the helper's result. When it is false, dropdownShowing is cleared and,
                // because onTouch then returns false, the field still handles the touch itself for
                // focus and typing.
                boolean ret = DrawableTouchHelper.onDrawableTouch(accountInput, event, new DrawableTouchHelper.OnDrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 初始化下拉框
                        if (accountDropdown == null) {
                            accountDropdown = new PopupWindow();
                            // The popup takes the account field's measured width, known by the
                            // time the user taps, so the list lines up under the field.
                            accountDropdown.setWidth(accountInput.getMeasuredWidth());
                            accountDropdown.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            accountDropdown.setBackgroundDrawable(new ColorDrawable(0));
                            accountDropdown.setContentView(historyListView);
                        }

                        if (accountDropdown.isShowing()) {
                            // 显示列表的时候，再次点击箭头时关闭
                            accountDropdown.dismiss();
                            dropdownShowing = false;
                        } else {
                            // 列表未显示时，点击箭头显示
                            accountDropdown.showAsDropDown(accountInput);
                            // 点击箭头时隐藏键盘
                            KeyboardUtils.hideSoftInputFromFocus(getActivity());
                            dropdownShowing = true;
                        }
                    }
                });
                if (!ret) {
                    dropdownShowing = false;
                }
                return ret;
            }
        });

        pwdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DrawableTouchHelper.onDrawableTouch(pwdInput, event, new DrawableTouchHelper.OnDrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransformationMethod transformationMethod = pwdInput.getTransformationMethod();
                        // Identity check against the shared PasswordTransformationMethod instance.
                        // Masked text is revealed and the icon switches to show. Any other method
                        // switches back to masking with the hide icon.
                        if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            pwdInput.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd_show"), 0);
                        } else {
                            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            pwdInput.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd"), 0, ResUtils.getDrawableId(getContext(), "com_dorvolin_icon_pwd_hide"), 0);
                        }
                    }
                });
            }
        });

        // 同意电子协议以及隐私协议
        termText.setText(getString("com_dorvolin_user_agreement1"));
        // The agreement line is built in order: plain part 1, clickable part 2, plain part 3,
        // clickable part 4. Each clickable span opens its agreement page in a WebViewFragment
        // pushed with startFragment.
        TextHelper.appendClickableText(termText, getString("com_dorvolin_user_agreement2"), new ClickableTextSpan(mContext, new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString(WebViewFragment.KEY_URL, "https://account.example/xy/agreement.html");
                webViewFragment.setArguments(arguments);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setColor(Color.RED).setTextSize(ScreenHelper.dpToPx(mContext, 10)));
        termText.append(getString("com_dorvolin_user_agreement3"));

        TextHelper.appendClickableText(termText, getString("com_dorvolin_user_agreement4"), new ClickableTextSpan(mContext, new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString(WebViewFragment.KEY_URL, "https://account.example/ys/agreement.html");
                webViewFragment.setArguments(arguments);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setColor(Color.RED).setTextSize(ScreenHelper.dpToPx(mContext, 10)));
        // 复选框
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // termAccepted starts true and then mirrors the checkbox; the login click reads
                // this field, not the checkbox.
                termAccepted = isChecked;
            }
        });
    }

    @Override
    public String getPageName() {
        return "普通账号登录";
    }

    @Override
    public void onClick(View v) {
        //找回密码
        if (v == retrievePwdText) {
            startFragment(new RetrievePwdFragment(), "retrieve_pwd_tag");
        } else if (v == registerText) { //跳转到帐号注册
            startFragment(new AccountRegisterFragment(), "account_register_tag");
        } else if (v == loginButton) { //触发帐号密码登录
            // Both values are trimmed before validation and login, so surrounding spaces are never
            // sent.
            final String account = accountInput.getText().toString().trim();
            final String password = pwdInput.getText().toString().trim();
            //校验帐号密码
            if (!InputValidator.isValidAccount(getContext(), account)) {
                // Checks run in the order account, password, terms, and only the first failure is
                // shown as a toast.
                ToastUtils.show(getContext(), ResUtils.getString(getContext(), "com_dorvolin_toast_account_error"));
            } else if (!InputValidator.isValidPassword(getContext(), password)) {
                ToastUtils.show(getContext(), ResUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
            } else if (!termAccepted) {
                ToastUtils.show(getContext(), ResUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
            } else {
                //调用登录接口
                LoginManager.getInstance().accountLogin(getContext(), account, password, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        LoginData loginData = (LoginData) response;
                        // The response is dropped unless the activity is still alive. The cast
                        // requires this fragment to be hosted by PageContainerActivity, which
                        // stores the session and picks the next page; isGuestRegister is false for
                        // password logins.
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            ((PageContainerActivity) getActivity()).handleLoginResponse(loginData, account, password, false);

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // The server message is shown as given, and the inputs are left as typed
                        // so the user can retry.
                        ToastUtils.show(getContext(), errorMsg);
                    }
                });
            }
        } else if (v == backText) {//返回
            goBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the popup from staying on screen after the page is stopped.
        if (accountDropdown != null && accountDropdown.isShowing()) {
            accountDropdown.dismiss();
        }
    }

    /**
     * Takes effect only in initViews, so it must be called before the fragment's view is created.
     */
    public void setBackVisibility(int visibilityValue) {
        backVisibility = visibilityValue;
    }
}
