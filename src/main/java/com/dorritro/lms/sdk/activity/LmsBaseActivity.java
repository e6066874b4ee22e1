/*
 * Base activity that fixes the setup order for LMS screens: onCreate applies the SDK-wide
 * orientation, stores the activity as mContext, applies an optional theme, inflates the layout
 * from setLayoutResID, then calls initView, setListener and initData in that order, so views exist
 * before listeners attach and data loads last.
 */
package com.dorritro.lms.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import common.core.base.app.back.BackClickListener;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.weiget.LmsTitleHolder;

/**
 * @Desc LMS模块所有Activity基类
 */
public abstract class LmsBaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Context mContext;

    public abstract int setLayoutResID();

    /**
     * 对标 getThemeId() + setTheme()
     */
    public void setThemeId(int resId) {
        setTheme(resId);
    }

    public int getThemeId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(LMS.getInstance().getScreenOrientation());//横竖方向
        mContext = this;
        // A theme id of 0 means keep the current theme; setTheme runs before setContentView so the
        // inflated views pick it up.
        if (getThemeId() != 0) {
            setThemeId(getThemeId());
        }
        setContentView(setLayoutResID());
        initView();
        setListener();
        initData();
    }


    public void initView() {

    }

    public void setListener() {

    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 标题栏设置 默认全局
     */
    @Override
    public void setTitle(int resId) {
        // Needs a layout that contains R.id.rl_title; the back control is wired to a
        // BackClickListener for this activity.
        LmsTitleHolder titleHolder = new LmsTitleHolder(findViewById(R.id.rl_title));
        titleHolder.setTitle(resId);
        titleHolder.back(new BackClickListener(LmsBaseActivity.this));
    }
}
