/*
 * Deletes the signed-in account after an emailed verification code. Tapping the get-code text
 * sends a code to the login name and starts a one-second countdown. mCountdownRunnable, mCountDown
 * and mCountdownHandler share that countdown state. Confirm checks that a code was entered, asks
 * for confirmation in a dialog, and calls LMS.delUser. When the server returns code 2000, it logs
 * out and closes the screen; any other code is shown as a message.
 */
package com.dorritro.lms.sdk.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.core.base.update.callback.ResultHandler;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsDelUserActivity extends LmsBaseActivity implements TextWatcher{

    private TextView mTvName,mTvGetCode;
    private EditText mEtCode;
    private Button mBtnConfirm;
    /**
     * Reused by both dialog(...) helpers for one-button messages; the delete confirmation builds
     * its own dialog so this one stays free for result messages.
     */
    private LmsClassicDialog mDialog;
    /**
     * Created without a Looper argument, so it posts to the thread that built the activity, which
     * is the thread that touches mTvGetCode.
     */
    private Handler mCountdownHandler = new Handler();
    /**
     * Seconds left on the get-code countdown. It goes back to 60 when the countdown reaches zero
     * or sending the code fails with an exception.
     */
    private int mCountDown = 60;

    @Override
    public int setLayoutResID() {
        return R.layout.lms_del_user;
    }

    @Override
    public void initView() {
        super.initView();

        setTitle(R.string.lms_del_user);

        mDialog = new LmsClassicDialog(mContext);

        mTvName = findViewById(R.id.tv_name);
        mTvGetCode = findViewById(R.id.tv_getcode);
        mEtCode = findViewById(R.id.et_code);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mTvName.setText(getString(R.string.lms_sign_email) + ": " + LMS.getInstance().getLoginName());

        // Sets the confirm button's look from the field's current content before any text change
        // has fired.
        check();
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvGetCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mEtCode.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the button background always matches whether the field is
        // empty.
        check();
    }

    /**
     * Returns true when the code field holds any text. It only swaps the background and never
     * disables the button, so clicks still arrive and onClick relies on this return value.
     */
    private boolean check(){
        boolean isEnable = !TextUtils.isEmpty(mEtCode.getText().toString());
        mBtnConfirm.setBackgroundResource(isEnable ? R.drawable.lms_btn_bg : R.drawable.shape_gray_aaaaaa_bg);

        return isEnable;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
                // The button stays clickable with an empty field, so this early return is what
                // stops the request.
                if (!check()) return;

                final String code = mEtCode.getText().toString();

                if (TextUtils.isEmpty(code)){
                    TToast.shortToast(mContext, R.string.lms_tip_enter_code);
                    return;
                }

                // A new dialog is built on every confirm click, so listeners from earlier clicks
                // are not reused.
                LmsClassicDialog dialog = new LmsClassicDialog(mContext);
                dialog.setMessage(LMS.getInstance().getLoginName() + "\n" + getString(R.string.lms_person_delete_user_tip), Gravity.CENTER);
                dialog.setLeftListener(R.string.lms_app_cancel, null);
                dialog.setRightListener(R.string.lms_app_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked only after the user confirms, just before the
                        // request is sent.
                        if (!NetworkUtil.isConnected(mContext)) {
                            TToast.shortToast(mContext, R.string.lms_setting_http_error);
                            return;
                        }

                        // Sends the code read when confirm was tapped; edits made while the dialog
                        // is open are not included.
                        LMS.getInstance().delUser(code, new ICommonCallback(){

                            @Override
                            public void callback(CommonBean commonBean) {
                                // This int shadows the outer code string and holds the server
                                // result code; only 2000 takes the success path.
                                int code = commonBean.code;
                                if (code == 2000) {
                                    TToast.shortToast(mContext, R.string.lms_person_delete_user_success);

                                    LMS.getInstance().logout();
                                    finish();
                                } else {
                                    //删除失败
                                    dialog(StringUtils.getResString(mContext, code));
                                }
                            }
                        });

                        // Dismissed right after the request starts, without waiting; the outcome
                        // appears later as a toast or through mDialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
        } else if (id == R.id.tv_getcode) {
                if (!NetworkUtil.isConnected(mContext)) {
                    TToast.shortToast(mContext, R.string.lms_setting_http_error);
                    return;
                }
                // Disabled so the code cannot be requested again mid-countdown; the runnable
                // reaching zero or the exception failure below re-enables it.
                mTvGetCode.setEnabled(false);
                // Removing pending posts first keeps a single chain of ticks. The immediate post
                // runs the first tick at once, e.g. 60 becomes 59 and shows "59S".
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
                mCountdownHandler.post(mCountdownRunnable);

                LMS.getInstance().sendVerifyCode(LMS.getInstance().getLoginName(), "3", new IResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        dialog(R.string.lms_send_email_tip);
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        // Unlike the exception failure below, this path leaves the countdown
                        // running and the text disabled.
                        ResultHandler.showFail(this, s, s1);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Restores the same state as the runnable's zero case, so the user can
                        // request a code again at once.
                        mCountDown = 60;
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText(R.string.lms_sign_get_code);
                        mCountdownHandler.removeCallbacks(mCountdownRunnable);

                        dialog(R.string.lms_request_fail);
                    }

                });
        }
    }

    /**
     * Each run decrements first and reschedules itself while the value stays above zero. From 60,
     * runs at 0 s through 58 s show 59S down to 1S. The run at 59 s reaches 0, restores the label
     * and enables it.
     */
    public Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            mCountDown--;
            if (mCountDown > 0) {
                // The next tick is scheduled before the text update; "%1$dS" renders 42 as "42S".
                mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
                mTvGetCode.setText(String.format("%1$dS", mCountDown));
            } else {
                mCountDown = 60;
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.lms_sign_get_code);
                mCountdownHandler.removeCallbacks(mCountdownRunnable);
            }
        }
    };

    /**
     * Resolves a string resource and shows it through the shared message dialog.
     */
    private void dialog(int resId) {
        dialog(getString(resId));
    }

    /**
     * Resets the message and a single left button with no listener on the shared mDialog before
     * each show.
     */
    private void dialog(String message) {
        mDialog.setMessage(message);
        mDialog.setLeftListener(R.string.lms_app_ok, null);
        mDialog.show();
    }
}
