/*
 * Lets the user choose the server base URL from four preset options or a typed custom URL.
 * initData marks the option whose URL equals UrlConstant.BASE_URL, or puts that value in the
 * custom field. Save applies the choice with UrlConstant.setBaseUrl, stores it in SPUtils under
 * "KEY_BASE_URL", and restarts the app shortly after. Two listeners keep the custom option
 * exclusive with the radio group.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.core.base.app.back.BackClickListener;
import common.core.base.update.action.RestartRunnable;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.UrlConstant;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.StringUtils;
import com.dorritro.lms.sdk.weiget.TToast;

public class LmsEnvConfigureActivity extends LmsBaseActivity{
    private ImageView mIvBack;
    private TextView mTvSave;
    private EditText mEtEnv;
    private RadioButton mRB1;
    private RadioButton mRB2;
    private RadioButton mRB3;
    private RadioButton mRB4;
    private RadioButton mRBCustom;
    private RadioGroup mRadioGroup;

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_env;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LmsEnvConfigureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Each preset shows its label with its URL on a second line. The same literals are
        // compared below and saved in the click handler, so a changed URL must be edited in all
        // three places.
        mRB1.setText(getString(R.string.server_development) + "\nhttp://devapi.lms-dev.example:8012/");
        mRB2.setText(getString(R.string.server_test) + "\nhttp://api.lms-test.example:8022/");
        mRB3.setText(getString(R.string.server_product) + "\nhttps://api.lms-prod.example/");
        mRB4.setText(getString(R.string.server_other) + "\nhttp://172.16.50.92:8762/");

        // Matches on the exact string, including scheme, port and trailing slash. Any other value,
        // such as one saved earlier through the custom field, falls through to the custom branch.
        if (TextUtils.equals(UrlConstant.BASE_URL, "http://devapi.lms-dev.example:8012/")) {
            mRadioGroup.check(mRB1.getId());
        } else if (TextUtils.equals(UrlConstant.BASE_URL, "http://api.lms-test.example:8022/")) {
            mRadioGroup.check(mRB2.getId());
        } else if (TextUtils.equals(UrlConstant.BASE_URL, "https://api.lms-prod.example/")) {
            mRadioGroup.check(mRB3.getId());
        } else if (TextUtils.equals(UrlConstant.BASE_URL, "https://api.lms-prod.example/")) {
            mRadioGroup.check(mRB3.getId());
        } else if (TextUtils.equals(UrlConstant.BASE_URL, "http://172.16.50.92:8762/")) {
            mRadioGroup.check(mRB4.getId());
        } else {
            // Shows the current URL for editing and selects the custom option.
            mEtEnv.setText(UrlConstant.BASE_URL);
            mRBCustom.setChecked(true);
        }
    }

    @Override
    public void initView(){
        setTitle(R.string.url_change_tips);

        mIvBack = findViewById(R.id.iv_back);
        mTvSave = findViewById(R.id.tv_save);

        mIvBack.setOnClickListener(new BackClickListener(this));

        // Reads the selection only when save is tapped, not as options change.
        mTvSave.setOnClickListener(v -> {
            int id = mRadioGroup.getCheckedRadioButtonId();
            // After the custom option clears the group, RadioGroup reports -1 here, so none of the
            // preset branches match and control reaches the custom branch.
            if (id == mRB1.getId()) {

                // Applies the URL in memory, passing LMS's isOtherProject flag, then stores the
                // same string under "KEY_BASE_URL".
                UrlConstant.setBaseUrl("http://devapi.lms-dev.example:8012/", LMS.getInstance().isOtherProject());
                SPUtils.getInstance(getApplicationContext()).put("KEY_BASE_URL", "http://devapi.lms-dev.example:8012/");

                TToast.shortToast(this, R.string.lms_tip_save_success);
                killAppProcess();
            } else if (id == mRB2.getId()) {

                UrlConstant.setBaseUrl("http://api.lms-test.example:8022/", LMS.getInstance().isOtherProject());
                SPUtils.getInstance(getApplicationContext()).put("KEY_BASE_URL", "http://api.lms-test.example:8022/");

                TToast.shortToast(this, R.string.lms_tip_save_success);
                killAppProcess();
            } else if (id == mRB3.getId()) {

                UrlConstant.setBaseUrl("https://api.lms-prod.example/", LMS.getInstance().isOtherProject());
                SPUtils.getInstance(getApplicationContext()).put("KEY_BASE_URL", "https://api.lms-prod.example/");

                TToast.shortToast(this, R.string.lms_tip_save_success);
                killAppProcess();
            } else if (id == mRB4.getId()) {

                UrlConstant.setBaseUrl("http://172.16.50.92:8762/", LMS.getInstance().isOtherProject());
                SPUtils.getInstance(getApplicationContext()).put("KEY_BASE_URL", "http://172.16.50.92:8762/");

                TToast.shortToast(this, R.string.lms_tip_save_success);
                killAppProcess();
            } else if (mRBCustom.isChecked()) {
                // Trims the text before validating. An empty value shows url_custom_tips, and a
                // value StringUtils.isHttpUrl rejects shows url_error_tips; in both cases nothing
                // is saved and no restart happens.
                String url = mEtEnv.getText().toString().trim();

                if (!TextUtils.isEmpty(url)){
                    if (!StringUtils.isHttpUrl(url)) {
                        TToast.shortToast(this, getString(R.string.url_error_tips));
                    } else {
                        UrlConstant.setBaseUrl(url, LMS.getInstance().isOtherProject());
                        SPUtils.getInstance(getApplicationContext()).put("KEY_BASE_URL", url);
                        TToast.shortToast(this, R.string.lms_tip_save_success);
                        killAppProcess();
                    }
                }else {
                    TToast.shortToast(this, getString(R.string.url_custom_tips));
                }
            }
        });

        mRadioGroup = findViewById(R.id.rg_url);
        mRB1 = findViewById(R.id.radio_1);
        mRB2 = findViewById(R.id.radio_2);
        mRB3 = findViewById(R.id.radio_3);
        mRB4 = findViewById(R.id.radio_4);
        mRBCustom = findViewById(R.id.radio_custom);

        mEtEnv = findViewById(R.id.et_env);

        // Any preset becoming checked unchecks the custom option. After clearCheck the id is -1
        // and findViewById returns null, so clearing the group from the custom listener does not
        // uncheck custom again.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = findViewById(group.getCheckedRadioButtonId());
            if (rb != null && rb.isChecked()) {
                mRBCustom.setChecked(false);
            }
        });

        // Checking the custom option clears the group; the group listener then finds no checked
        // button and leaves custom checked.
        mRBCustom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mRBCustom.isChecked()) {
                mRadioGroup.clearCheck();
            }
        });
    }

    /**
     * The success toast is shown first, and RestartRunnable runs 500 ms later on the save view's
     * queue.
     */
    public void killAppProcess() {
        mTvSave.postDelayed(new RestartRunnable(LmsEnvConfigureActivity.this), 500);
    }
}
