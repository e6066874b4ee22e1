/*
 * A progress dialog built in code, with a spinner and one message line side by side. setMessage
 * takes a string resource and returns the dialog, so calls can be chained.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈与一行提示文字，不可点外部取消
 */
public class LmsLoadDialog extends Dialog {

    private final TextView mTvMessage;

    public LmsLoadDialog(Context context) {
        super(context);
        // setCancelable(false) also blocks the back key, so only code can dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mTvMessage = new TextView(context);
        // Left padding only, which puts 16 dp between the spinner and the text.
        mTvMessage.setPadding(padding, 0, 0, 0);
        layout.addView(mTvMessage);
        setContentView(layout);
    }

    public LmsLoadDialog setMessage(int resId) {
        mTvMessage.setText(resId);
        return this;
    }
}
