/*
 * Full-screen login activity over LmsBaseLoginActivity with three modes, going by their title
 * strings: sign-in (0), sign-up (1) and forgotten password (2). switchType calls the base class
 * first, then sets the title, shows the bottom sign-in link in sign-up mode only, and resets or
 * prefills the inherited name and password fields.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;

public class LmsLoginActivity extends LmsBaseLoginActivity {

    private TextView mTvBottomLogin,mTvTypeTitle;

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_login;
    }

    /**
     * Puts the starting mode in the "TYPE" extra; FLAG_ACTIVITY_NEW_TASK allows starting it from a
     * context that is not an activity.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, LmsLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();

        mTvBottomLogin = findViewById(R.id.tv_bottom_login);
        mTvTypeTitle = findViewById(R.id.tv_type_title);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvBottomLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bottom link switches back to sign-in mode.
        if (v.getId() == R.id.tv_bottom_login) {// 跳转登录界面
            switchType(0);
        }
    }

    @Override
    public void switchType(int type) {
        super.switchType(type);
        // Mode 0 reloads saved login details through initLoginInfo; any value other than 0 to 2
        // leaves only the base class behaviour.
        if (type == 0){
            mTvBottomLogin.setVisibility(View.GONE);
            mTvTypeTitle.setText(R.string.lms_app_sign_in);

            initLoginInfo();
        }else if (type == 1){
            mTvBottomLogin.setVisibility(View.VISIBLE);
            mTvTypeTitle.setText(R.string.lms_login_sign_up);

            mEtName.setText("");
            mEtPass.clear();
            mEtConfirmPass.clear();
        }else if (type == 2){
            mTvBottomLogin.setVisibility(View.GONE);
            mTvTypeTitle.setText(R.string.lms_login_forgotten);

            // The stored login name is filled in only when it is non-empty; otherwise the name
            // field keeps whatever it held.
            String loginName = LMS.getInstance().getLoginName();
            if (!TextUtils.isEmpty(loginName)){
                mEtName.setText(loginName);
            }
            mEtPass.clear();
            mEtConfirmPass.clear();
        }
    }

    @Override
    public int getThemeId() {
        return 0;
    }
}
