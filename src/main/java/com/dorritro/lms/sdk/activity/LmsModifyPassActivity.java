package com.dorritro.lms.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.weiget.TToast;

/**
 * 修改密码：向登录邮箱发送验证码，输入验证码与两次新密码后提交
 *
 * On success LMS.setPassword stores the new password and logs out, so the page closes.
 */
public class LmsModifyPassActivity extends Activity {

    private EditText mEtCode;
    private EditText mEtPass;
    private EditText mEtConfirmPass;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LmsModifyPassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lms_modify_pass);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mEtCode = new EditText(this);
        mEtCode.setHint(R.string.lms_hint_code);
        Button btnCode = new Button(this);
        btnCode.setText(R.string.lms_get_code);
        btnCode.setOnClickListener(v -> {
            LMS.getInstance().sendVerifyCode(LMS.getInstance().getLoginName(), "2");
            TToast.shortToast(this, R.string.lms_send_email_tip);
        });
        mEtPass = new EditText(this);
        mEtPass.setHint(R.string.lms_hint_new_pass);
        mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtConfirmPass = new EditText(this);
        mEtConfirmPass.setHint(R.string.lms_hint_confirm_pass);
        mEtConfirmPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button btnConfirm = new Button(this);
        btnConfirm.setText(R.string.lms_app_ok);
        btnConfirm.setOnClickListener(v -> submit());

        layout.addView(mEtCode);
        layout.addView(btnCode);
        layout.addView(mEtPass);
        layout.addView(mEtConfirmPass);
        layout.addView(btnConfirm);
        setContentView(layout);
    }

    private void submit() {
        String code = mEtCode.getText().toString().trim();
        String pass = mEtPass.getText().toString();
        String confirm = mEtConfirmPass.getText().toString();
        if (TextUtils.isEmpty(code)) {
            TToast.shortToast(this, R.string.lms_hint_code);
            return;
        }
        if (!StringUtils.isRegisterPassword(pass)) {
            TToast.shortToast(this, R.string.lms_tip_pass_rule);
            return;
        }
        if (!TextUtils.equals(pass, confirm)) {
            TToast.shortToast(this, R.string.lms_tip_pass_not_match);
            return;
        }
        LMS.getInstance().setPassword(pass, code, commonBean -> runOnUiThread(() -> {
            if (commonBean.getCode() == LMS.SUCCESS) {
                finish();
            } else {
                TToast.shortToast(this, StringUtils.getResString(this, commonBean.getCode()));
            }
        }));
    }
}
