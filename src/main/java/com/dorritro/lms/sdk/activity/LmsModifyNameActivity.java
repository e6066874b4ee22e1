/*
 * Edits the user's nickname. initData loads the local user record asynchronously and fills the
 * field. A text watcher compares the typed name with that record and sets mIsChange and the
 * button's colour. On submit, the new name is written into the shared PersonInfoBean and sent with
 * LMS.setUserInfo. On code 2000 the local account data is updated and the screen closes; otherwise
 * the old name is restored and an error is shown.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.helper.AccountManagerHelper;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.weiget.LmsClassicDialog;
import com.dorritro.lms.sdk.weiget.LmsLoadDialog;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsModifyNameActivity extends LmsBaseActivity {
    private EditText mEtName;
    private Button mSureBtn;
    private LmsClassicDialog mDialog;
    private LmsLoadDialog mLoadDialog;
    /**
     * True only when the record is loaded, the field is non-empty and its text differs from the
     * stored name; it is the only gate on submitting.
     */
    private boolean mIsChange;
    private PersonInfoBean mPersonInfoBean;

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_modify_name;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LmsModifyNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        LMS.getInstance().getLocalUserInfo(new IPersonCallback(){
            @Override
            public void callback(PersonInfoBean personInfoBean) {
                // setText triggers the watcher with the stored name itself, so mIsChange stays
                // false until the user edits.
                mPersonInfoBean = personInfoBean;
                mEtName.setText(mPersonInfoBean.getUserName());
            }
        });
    }

    @Override
    public void initView() {
        setTitle(R.string.lms_ui_modify_nickname);

        mDialog = new LmsClassicDialog(mContext);
        mLoadDialog = new LmsLoadDialog(mContext);

        mEtName = findViewById(R.id.et_nickName);
        mSureBtn = findViewById(R.id.btn_confirm);

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                // Until the record arrives, the bean is null and the button stays grey, so submit
                // is never reached with a null bean.
                if (TextUtils.isEmpty(name) || mPersonInfoBean == null){
                    mIsChange = false;
                    mSureBtn.setBackgroundResource(R.drawable.shape_gray_aaaaaa_bg);
                }else {
                    if (TextUtils.equals(name, mPersonInfoBean.getUserName())){
                        mIsChange = false;
                        mSureBtn.setBackgroundResource(R.drawable.shape_gray_aaaaaa_bg);
                    }else {
                        mIsChange = true;
                        mSureBtn.setBackgroundResource(R.drawable.shape_blue_2b79d7_bg);
                    }
                }
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is never disabled, only recoloured, so this flag is what blocks
                // unchanged or empty names.
                if (!mIsChange) return;

                submit();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives touches that no view consumed, so tapping empty space hides the
        // keyboard and takes focus from the field.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
        mEtName.clearFocus();
        return super.onTouchEvent(event);
    }

    private void submit() {
        if (!NetworkUtil.isConnected(mContext)) {
            TToast.shortToast(mContext, R.string.lms_setting_http_error);
            return;
        }
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            TToast.shortToast(mContext, R.string.lms_ui_please_input_your_name);
            return;
        }

        mLoadDialog.setMessage(R.string.lms_tip_loading);
        mLoadDialog.show();

        // The bean is changed before the request so setUserInfo sends the new name. Keeping
        // oldName lets a failure restore it, so later comparisons in the watcher use the unchanged
        // value.
        final String oldName = mPersonInfoBean.getUserName();
        mPersonInfoBean.setUserName(name);
        LMS.getInstance().setUserInfo(mPersonInfoBean, new ICommonCallback(){
            @Override
            public void callback(CommonBean commonBean) {
                // The loading dialog closes first on both outcomes.
                mLoadDialog.dismiss();
                int code = commonBean.code;
                if (code == 2000) {
                    // Stores the updated bean in the local account data before closing.
                    AccountManagerHelper.getInstance(mContext).updatePersonData(mPersonInfoBean);
                    TToast.shortToast(mContext, R.string.lms_tip_save_success);
                    finish();
                } else {
                    mPersonInfoBean.setUserName(oldName);
                    String resString = StringUtils.getResString(mContext, code);
                    // Falls back to the generic request-failed text when the code maps to an empty
                    // string.
                    mDialog.setMessage(TextUtils.isEmpty(resString) ? getString(R.string.lms_request_fail) : resString);
                    mDialog.setLeftListener(R.string.lms_app_ok, null);
                    mDialog.show();
                }
            }
        });
    }
}
