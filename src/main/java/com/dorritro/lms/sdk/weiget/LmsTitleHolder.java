/*
 * Wraps an inflated title bar and looks up its title text and back button by id on each call. When
 * the bar lacks either view, the call does nothing.
 */
package com.dorritro.lms.sdk.weiget;

import android.view.View;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

/**
 * 标题栏：标题文字 (R.id.tv_title) 与返回按钮 (R.id.iv_back)
 */
public class LmsTitleHolder {

    private final View mTitleView;

    public LmsTitleHolder(View titleView) {
        mTitleView = titleView;
    }

    public void setTitle(int resId) {
        TextView title = mTitleView.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(resId);
        }
    }

    public void back(View.OnClickListener listener) {
        View back = mTitleView.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }
}
