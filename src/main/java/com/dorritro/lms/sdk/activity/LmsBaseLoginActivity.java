/*
 * Drives one screen that switches among login, registration and password reset, with mShowType (0,
 * 1 or 2) selecting which fields show and which request the main button sends. Each edit re-runs
 * check, which tints the main button and gates submission; a click then validates fields in
 * detail, shows a loading dialog and calls the LMS singleton, whose callbacks report through
 * toasts or a message dialog. A verification-code request starts a one-second countdown on
 * mCountdownHandler that keeps the code button disabled. A remembered login name and password are
 * filled in when the views are built.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.core.base.app.response.ResponseUtil;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.ILoginCallback;
import com.dorritro.lms.sdk.listener.IRegisterCallback;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.utils.TLog;
import com.dorritro.lms.sdk.weiget.ExpandEditText;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;

/**
 * @Desc 登录、注册、忘记密码功能实现
 */
public class LmsBaseLoginActivity extends LmsBaseActivity implements TextWatcher {
    /**
     * Screen modes held in mShowType; the reset-password mode is written throughout as TYPE_LOGIN
     * + 2, value 2.
     */
    public static final int TYPE_LOGIN = 0;                //登录
    public static final int TYPE_REGISTER = 1;             //注册
    /**
     * Intent extra read by initData to pick the starting mode; when it is absent the screen opens
     * in login mode.
     */
    public static final String INTENT_TYPE = "TYPE";       //跳转类型

    /**
     * Created during field init, so it is bound to the looper of the thread building the activity;
     * it schedules mCountdownRunnable.
     */
    public Handler mCountdownHandler = new Handler();
    /**
     * Loaded from the remember-password preference in initLoginInfo, default false.
     */
    public boolean mIsRemember = false;
    /**
     * Seconds left on the code button; put back to 60 whenever the countdown ends or a send fails.
     */
    public int mCountDown = 60;
    public int mShowType = TYPE_LOGIN;

    public TextView mTvTitle;              //标题
    public ScrollView mSvView;             //总布局
    public EditText mEtName;               //邮箱
    public ExpandEditText mEtPass;         //密码
    public ExpandEditText mEtConfirmPass;  //确认密码
    public EditText mEtVerCode;            //验证码
    public Button mBtnLogin;               //登录按钮

    public View mViewLine1;                //横线
    public TextView mTvTypeAction;         //切换注册、登录
    public TextView mBtnVerCode;           //验证码
    public CheckBox mCbRemember;           //记住密码
    public TextView mTvForgetPass;         //忘记密码
    public TextView mTvResetHint;          //忘记密码提示
    public RelativeLayout mIvBack;         //返回
    public LmsClassicDialog mDialog;       //提示框
    public LinearLayout mLlPrivateTip;     //隐私协议
    public TextView mTvPrivateTip;         //隐私协议内容
    public CheckBox mCbPrivateTip;         //隐私协议选择框
    public LmsLoadDialog mLoadDialog;      //加载框

    /**
     * Each run lowers the count by one and, while time is left, schedules itself one second later
     * and shows the value, e.g. 60 becomes 59 and the label reads "59S". When the count reaches 0
     * it restores 60, re-enables the button and its original label. getVerCode posts it at once,
     * so the first tick shows immediately.
     */
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            mCountDown--;
            if (mCountDown > 0) {
                mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
                mBtnVerCode.setText(String.format("%1$dS", mCountDown));
            } else {
                mCountDown = 60;
                mBtnVerCode.setEnabled(true);
                mBtnVerCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
            }
        }
    };

    @Override
    public int setLayoutResID() {
        // Forwards to getLayout, which a subclass overrides to give its layout id.
        return getLayout();
    }

    /**
     * 布局ID
     */
    public int getLayout() {
        return -1;
    }

    /**
     * 是否为弹窗类型
     */
    public boolean isDialogTheme() {
        return false;
    }

    @Override
    public int getThemeId() {
        // Returns 0 for a normal screen, which LmsBaseActivity takes as keeping the current theme.
        return isDialogTheme() ? R.style.lms_dialog_activity : 0;
    }

    @Override
    public void initView() {
        // Both dialogs need mContext, which onCreate sets before it calls initView.
        mDialog = new LmsClassicDialog(mContext);
        mLoadDialog = new LmsLoadDialog(mContext);

        mSvView = findViewById(R.id.sv_view);
        mTvTitle = findViewById(R.id.tv_lms_title);
        mEtName = findViewById(R.id.et_name);
        mEtPass = findViewById(R.id.et_pass);
        mEtConfirmPass = findViewById(R.id.et_confirm_pass);
        mEtVerCode = findViewById(R.id.et_ver);
        mTvTypeAction = findViewById(R.id.tv_type_action);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnVerCode = findViewById(R.id.btn_ver);
        mCbRemember = findViewById(R.id.cb_remeber);
        mTvForgetPass = findViewById(R.id.tv_forgetpass);
        mTvResetHint = findViewById(R.id.tv_resetpass_tip);
        mIvBack = findViewById(R.id.iv_back);
        mViewLine1 = findViewById(R.id.view_line1);
        mTvPrivateTip = findViewById(R.id.tv_private);
        mCbPrivateTip = findViewById(R.id.cb_private);
        mLlPrivateTip = findViewById(R.id.ll_private);
        // Runs before setListener attaches the remember-checkbox listener, so the setChecked call
        // inside does not write back to preferences.
        initLoginInfo();
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after listeners are attached, so text cleared by switchType fires afterTextChanged
        // and check tints the button for the starting mode.
        switchType(getIntent().getIntExtra(INTENT_TYPE, TYPE_LOGIN));
    }

    /**
     * 初始化界面信息
     */
    public void initLoginInfo() {
        mIsRemember = (boolean) SPUtils.getInstance(mContext).get(Config.KEY_REMEMBER_PASSWORD, false);
        String loginName = LMS.getInstance().getLoginName();
        if (!TextUtils.isEmpty(loginName)) {
            mEtName.setText(loginName);
            // The password is filled only when a login name exists and remember is on; the stored
            // value goes through Encryption.decodeKey and is skipped if that gives an empty
            // result.
            if (mIsRemember) {
                String key = LMS.getInstance().getLoginPass();
                key = Encryption.decodeKey(key);
                if (!TextUtils.isEmpty(key)) {
                    mEtPass.setText(key);
                }
            }
        }
        mCbRemember.setChecked(mIsRemember);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBtnLogin.setOnClickListener(this);
        mBtnVerCode.setOnClickListener(this);
        mTvTypeAction.setOnClickListener(this);
        mTvForgetPass.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvPrivateTip.setOnClickListener(this);
        mTvResetHint.setOnClickListener(this);
        mCbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves each toggle immediately to the preference initLoginInfo reads on the next
                // start.
                SPUtils.getInstance(mContext).put(Config.KEY_REMEMBER_PASSWORD, isChecked);
            }
        });

        mSvView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area hides the keyboard; the activity's onTouchEvent
                // result is returned, and true consumes the touch so the ScrollView does not
                // handle it.
                inputClose(v);
                return onTouchEvent(event);
            }
        });

        // All four inputs share this activity as TextWatcher, so every edit re-evaluates check.
        mEtName.addTextChangedListener(this);
        mEtPass.addTextChangedListener(this);
        mEtConfirmPass.addTextChangedListener(this);
        mEtVerCode.addTextChangedListener(this);
    }


    /**
     * 切换注册、登录界面
     */
    public void switchType(int type) {
        // The mode is stored before the views change; a value other than 0, 1 or 2 is still stored
        // but leaves the views as they were, and check then returns false for it.
        mShowType = type;
        if (type == TYPE_LOGIN) {
            mTvResetHint.setVisibility(View.GONE);
            mBtnVerCode.setVisibility(View.GONE);
            mEtVerCode.setVisibility(View.GONE);
            mLlPrivateTip.setVisibility(View.GONE);
            mCbRemember.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.GONE);
            mTvTypeAction.setText(R.string.lms_login_sign_up);
            mTvTypeAction.setVisibility(View.VISIBLE);
            mBtnLogin.setText(R.string.lms_app_sign_in);
            mTvTitle.setText(R.string.lms_app_sign_in);
            mTvForgetPass.setVisibility(View.VISIBLE);
            mViewLine1.setVisibility(View.GONE);
            // Leaving register or reset clears the code but keeps the email and password text.
            mEtVerCode.setText("");
        } else if (type == TYPE_REGISTER) {
            mTvResetHint.setVisibility(View.VISIBLE);
            mBtnVerCode.setVisibility(View.VISIBLE);
            mEtVerCode.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.VISIBLE);
            mLlPrivateTip.setVisibility(View.VISIBLE);
            mTvTypeAction.setText(R.string.lms_app_sign_in);
            // The switch link is hidden in both registration and reset, so the back button or
            // iv_back is how the user returns to login.
            mTvTypeAction.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.lms_app_sign_up);
            mCbRemember.setVisibility(View.GONE);
            mTvTitle.setText(R.string.lms_login_sign_up);
            mTvForgetPass.setVisibility(View.GONE);
            mViewLine1.setVisibility(View.VISIBLE);
            // Entering registration or reset clears both password fields so a remembered password
            // is not reused.
            mEtPass.setText("");
            mEtConfirmPass.setText("");
        } else if (type == TYPE_LOGIN + 2) {  //忘记密码

            mTvResetHint.setVisibility(View.VISIBLE);
            mBtnVerCode.setVisibility(View.VISIBLE);
            mEtVerCode.setVisibility(View.VISIBLE);
            mEtConfirmPass.setVisibility(View.VISIBLE);
            mTvTypeAction.setVisibility(View.GONE);
            mLlPrivateTip.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.lms_app_confirm);
            mCbRemember.setVisibility(View.GONE);
            mTvTitle.setText(R.string.lms_login_forgotten);
            mTvForgetPass.setVisibility(View.GONE);
            mViewLine1.setVisibility(View.VISIBLE);
            mEtPass.setText("");
            mEtConfirmPass.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_login) {
            // check both refreshes the button tint and blocks the request when a required field is
            // blank; login, register and resetPass then run stricter checks.
            if (!check()) {
                return;
            }
            if (mShowType == TYPE_LOGIN) {
                login();
            } else if (mShowType == TYPE_REGISTER) {
                register();
            } else if (mShowType == TYPE_LOGIN + 2) {
                resetPass();
            }
        } else if (id == R.id.tv_type_action) {  //切换到登录，或者注册
            // From register or reset this goes to login, from login to register; the link itself
            // is only visible in login mode.
            switchType(mShowType != TYPE_LOGIN ? TYPE_LOGIN : TYPE_REGISTER);
        } else if (id == R.id.btn_ver) {
            getVerCode();
        } else if (id == R.id.tv_forgetpass) {  //忘记密码
            switchType(TYPE_LOGIN + 2); //忘记密码
        } else if (id == R.id.iv_back) {
            // Sub-modes step back to login and login mode closes the screen, the same rule
            // onBackPressed applies.
            if (mShowType == TYPE_REGISTER || mShowType == TYPE_LOGIN + 2) {
                switchType(TYPE_LOGIN);
            } else {
                finish();
            }
        } else if (id == R.id.tv_private) { //隐私声明
            // A connection is required before the loading dialog appears; the statement type comes
            // from preferences with "4" as the default.
            if (!NetworkUtil.isConnected(mContext)) {
                TToast.shortToast(mContext, R.string.lms_setting_http_error);
                return;
            }
            mLoadDialog.setMessage(R.string.lms_tip_loading);
            mLoadDialog.show();
            String statementType = (String) SPUtils.getInstance(mContext).get(Config.KEY_STATEMENT_TYPE, "4");
            LMS.getInstance().getStatement(statementType, new IResponseCallback() {
                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    TToast.shortToast(mContext, R.string.lms_request_fail);
                    mLoadDialog.dismiss();
                }

                @Override
                public void onResponse(String result) {
                    TLog.w("bcf", "请求隐私协议：" + result);
                    CommonBean bean = JSON.parseObject(result, CommonBean.class);
                    // Only code 2000 counts as success; data is itself a JSON string whose pageUrl
                    // opens LmsStatementActivity with URL and TITLE extras, and an empty pageUrl
                    // shows a toast instead. The loading dialog is dismissed on every branch here.
                    if (bean.code == 2000) { //成功
                        String pageUrl = JSON.parseObject(bean.data).getString("pageUrl");
                        if (!TextUtils.isEmpty(pageUrl)) {
                            Intent intent = new Intent(mContext, LmsStatementActivity.class);
                            intent.putExtra("URL", pageUrl);
                            intent.putExtra("TITLE", mContext.getString(R.string.lms_privacy_statement));
                            mContext.startActivity(intent);
                        } else {
                            TToast.shortToast(mContext, R.string.http_code_z996);
                        }
                    } else {
                        TToast.shortToast(mContext, R.string.lms_request_fail);
                    }
                    mLoadDialog.dismiss();
                }

                @Override
                public void onFail(String code, String msg) {
                    ResponseUtil.handleFail(this, code, msg);
                }
            });
        } else if (id == R.id.tv_resetpass_tip) {   //找回密码
            // The reset hint opens an info dialog with the no-email message and a single OK button
            // that takes no action.
            mDialog.setMessage(getString(R.string.lms_tip_no_email), 3);
            mDialog.setLeftListener(R.string.lms_app_ok, null);
            mDialog.show();
        }
    }

    /**
     * 请求验证码
     */
    private void getVerCode() {
        // Checks run in order network, empty email, email format; the first failure shows its
        // message and nothing is sent.
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String email = mEtName.getText().toString();
        if (TextUtils.isEmpty(email)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        // The button is disabled and the countdown started before the request returns; pending
        // ticks are removed first so only one tick chain runs and the count does not drop twice
        // per second.
        mBtnVerCode.setEnabled(false);
        mCountdownHandler.removeCallbacks(mCountdownRunnable);
        mCountdownHandler.post(mCountdownRunnable);
        String type = mShowType == TYPE_REGISTER ? "1" : "4"; //  1：注册，4：忘记密码
        LMS.getInstance().sendVerifyCode(email, type, new IResponseCallback() {
            @Override
            public void onFail(Exception e) {
                // Restores the button and stops the ticks. mCountDown is reset to 60 for the next
                // request.
                mCountDown = 60;
                mBtnVerCode.setEnabled(true);
                mBtnVerCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
                dialog(R.string.lms_request_fail);
            }

            @Override
            public void onResponse(String result) {
                int code = JSON.parseObject(result).getIntValue("code");
                if (2000 == code) {
                    // On success the countdown keeps running, so the button is re-enabled only
                    // when it reaches 0.
                    dialog(R.string.lms_send_email_tip);
                } else {
                    mCountDown = 60;
                    mBtnVerCode.setEnabled(true);
                    mBtnVerCode.setText(R.string.lms_sign_get_code);
                    mCountdownHandler.removeCallbacks(mCountdownRunnable);
                    // A non-2000 code stops the countdown and shows the message
                    // StringUtils.getResString maps for that code.
                    String errorMsg = StringUtils.getResString(mContext, code);
                    dialog(errorMsg);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                ResponseUtil.handleFail(this, code, msg);
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String email = mEtName.getText().toString();
        // ExpandEditText.getText is assigned straight to a String here, so no toString call is
        // needed.
        String password = mEtPass.getText();
        if (TextUtils.isEmpty(email)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        LMS.getInstance().login(email, password, true, new com.dorritro.lms.sdk.listener.ILoginCallback() {
            @Override
            public void callback(LoginBean bean) {
                // Every result is first forwarded to LMS.loginCallback; then code 2000 closes this
                // screen, and any other code shows its mapped message, or the generic
                // request-failed text when the mapping is empty.
                LMS.getInstance().loginCallback(bean);
                int code = bean.code;
                if (code == 2000) {  //登录成功
                    TToast.shortToast(mContext, R.string.lms_tip_login_successful);
                    finish();
                } else {
                    String errorMsg = StringUtils.getResString(mContext, code);
                    dialog(TextUtils.isEmpty(errorMsg) ? getString(R.string.lms_request_fail) : errorMsg);
                }
                mLoadDialog.dismiss();
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String email = mEtName.getText().toString();
        String password = mEtPass.getText().toString();
        String confirm = mEtConfirmPass.getText().toString();
        String code = mEtVerCode.getText().toString();
        //隐私协议
        if (!mCbPrivateTip.isChecked()) {
            TToast.shortToast(mContext, R.string.lms_tip_agree_terms);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        // The isRegisterPassword format rule applies to registration and reset, not to login.
        if (!StringUtils.isRegisterPassword(password)) {
            dialog(R.string.lms_login_password_error_tip);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            dialog(R.string.lms_tip_enter_code);
            return;
        }
        // The confirmation match is checked last, after the code is known to be present.
        if (!password.equals(confirm)) {
            dialog(R.string.lms_tip_password_inconsistency);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        LMS.getInstance().register(email, password, code, new com.dorritro.lms.sdk.listener.IRegisterCallback() {
            @Override
            public void callback(RegisterBean bean) {
                // The loading dialog is dismissed first, before LMS.registerCallback and the
                // result handling.
                mLoadDialog.dismiss();
                LMS.getInstance().registerCallback(bean);
                int code = bean.code;
                if (code == 2000) {  //注册成功
                    TToast.shortToast(mContext, R.string.lms_tip_registered_successfully);
                    // Switching to login clears the code field but keeps the email and typed
                    // password, ready for signing in.
                    switchType(TYPE_LOGIN);
                } else {
                    String errorMsg = StringUtils.getResString(mContext, code);
                    dialog(TextUtils.isEmpty(errorMsg) ? getString(R.string.lms_request_fail) : errorMsg);
                }
            }
        });
    }

    /**
     * 忘记密码
     */
    private void resetPass() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String email = mEtName.getText().toString();
        String password = mEtPass.getText();
        String confirm = mEtConfirmPass.getText();
        String code = mEtVerCode.getText().toString();
        if (TextUtils.isEmpty(email)) {
            dialog(R.string.lms_sign_enter_email);
            return;
        }
        if (!StringUtils.isEmail(email)) {
            dialog(R.string.lms_login_email_error_tip);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            dialog(R.string.lms_tip_enter_password);
            return;
        }
        if (!StringUtils.isRegisterPassword(password)) {
            dialog(R.string.lms_login_password_error_tip);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            dialog(R.string.lms_tip_enter_code);
            return;
        }
        if (!password.equals(confirm)) {
            dialog(R.string.lms_tip_password_inconsistency);
            return;
        }
        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();
        // forgetPass takes the code before the password, an order unlike register.
        LMS.getInstance().forgetPass(email, code, password, new ICommonCallback() {
            @Override
            public void callback(CommonBean bean) {
                mLoadDialog.dismiss();
                int code = bean.code;
                if (code == 2000) {  //忘记密码，成功
                    dialog(R.string.lms_tip_password_changed_successfully);
                    switchType(TYPE_LOGIN);
                } else {
                    // The code is passed as a String here, which selects the String overload of
                    // getResString.
                    String errorMsg = StringUtils.getResString(mContext, String.valueOf(code));
                    dialog(errorMsg);
                }
            }
        });
    }

    /**
     * 检查是否完整
     */
    private boolean check() {
        // Returns whether the current mode's required fields are all non-empty and tints the main
        // button to match: login needs email and password, while register and reset also need the
        // confirmation and code. For example, in login mode with an email typed and the password
        // blank, lock is false and the gray background is set.
        String email = mEtName.getText().toString();
        String pass = mEtPass.getText();
        String confirm;
        String ver;
        boolean lock;
        if (mShowType == TYPE_LOGIN) {
            lock = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass);
        } else if (mShowType == TYPE_REGISTER) {
            confirm = mEtConfirmPass.getText();
            ver = mEtVerCode.getText().toString();
            lock = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass)
                    && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(ver);
        } else if (mShowType == TYPE_LOGIN + 2) {    //忘记密码
            confirm = mEtConfirmPass.getText();
            ver = mEtVerCode.getText().toString();
            lock = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass)
                    && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(ver);
        } else {
            lock = false;
        }
        mBtnLogin.setBackgroundResource(lock ? R.drawable.lms_btn_bg : R.drawable.shape_gray_aaaaaa_bg);
        return lock;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit of any of the four fields to keep the button tint in step with the
        // input.
        check();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as iv_back: sub-modes return to login, login closes
        // the screen.
        if (mShowType == TYPE_REGISTER || mShowType == TYPE_LOGIN + 2) {
            switchType(TYPE_LOGIN);
        } else {
            finish();
        }
    }

    /**
     * Shows the text of a string resource in the shared message dialog.
     */
    private void dialog(int resId) {
        dialog(getString(resId));
    }

    /**
     * The message dialog has one OK button with no listener.
     */
    private void dialog(String msg) {
        mDialog.setMessage(msg);
        mDialog.setLeftListener(R.string.lms_app_ok, null);
        mDialog.show();
    }

    /**
     * Called with the touched ScrollView, so focus is cleared only when an EditText itself is
     * passed; the keyboard is hidden using the view's window token.
     */
    private void inputClose(View v) {
        if (v instanceof EditText) {
            v.clearFocus();
        }
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
