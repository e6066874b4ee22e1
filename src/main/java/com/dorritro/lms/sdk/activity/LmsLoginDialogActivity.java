/*
 * Same three modes as the full-screen login but shown as a dialog-themed activity. Width is set
 * once in initView from the screen orientation. The bottom button row and second divider are shown
 * only in mode 0, and switchType resets or prefills the inherited fields as in the full-screen
 * version.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.utils.SystemUtil;

public class LmsLoginDialogActivity extends LmsBaseLoginActivity{

    private LinearLayout mLlBottom;
    private View mViewLine2;

    @Override
    public int setLayoutResID() {
        return R.layout.lms_dialog_login;
    }

    @Override
    public int getThemeId() {
        return R.style.lms_dialog_activity;
    }

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, LmsLoginDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    private void setAttributes() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        boolean portrait = SystemUtil.isScreenOriatationPortrait(mContext);
        // Width is a share of the display width in pixels: 90% in portrait, e.g. 1080 gives 972,
        // and 45% in landscape, e.g. 2340 gives 1053. Height stays as the theme sets it.
        lp.width = portrait ? (int) (display.getWidth() * 0.9) : (int) (display.getWidth() * 0.45);

        getWindow().setAttributes(lp);
    }

    @Override
    public boolean isDialogTheme() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();

        mLlBottom = findViewById(R.id.ll_bottom_btn);
        mViewLine2 = findViewById(R.id.view_line2);

        // Runs after the base views are bound; orientation is read only here, so the width is not
        // recomputed within this method on later changes.
        setAttributes();
    }

    @Override
    public void switchType(int type) {
        super.switchType(type);
        if (type == 0){
            mLlBottom.setVisibility(View.VISIBLE);
            mViewLine2.setVisibility(View.VISIBLE);

            // Mode 0 reloads saved login details; modes 1 and 2 hide the bottom row and divider
            // and clear both password fields.
            initLoginInfo();
        }else if (type == 1){
            mLlBottom.setVisibility(View.GONE);
            mViewLine2.setVisibility(View.GONE);

            mEtName.setText("");
            mEtPass.clear();
            mEtConfirmPass.clear();
        }else if (type == 2){
            mLlBottom.setVisibility(View.GONE);
            mViewLine2.setVisibility(View.GONE);

            // Prefills the stored login name only when it is non-empty.
            String loginName = LMS.getInstance().getLoginName();
            if (!TextUtils.isEmpty(loginName)){
                mEtName.setText(loginName);
            }
            mEtPass.clear();
            mEtConfirmPass.clear();
        }
    }
}
