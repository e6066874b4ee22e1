/*
 * A confirmation dialog built on an Android Dialog with the lms_dialog style and the
 * lms_dialog_classic layout, holding a title, a message and left and right buttons. The
 * constructor sizes the window to the screen, and the setters return this so that calls can be
 * chained before show(). A button given a null listener dismisses the dialog when tapped. The
 * context passed in must be an Activity, because its window manager is read to size the dialog.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.utils.SystemUtil;

public class LmsClassicDialog {

    /**
     * Public, so callers can style these views directly beyond what the setters offer.
     */
    public TextView mTvTitle;
    public TextView mTvMessage;
    public TextView mTvLeft;
    public TextView mTvRight;

    private Dialog mDialog = null;

    public LmsClassicDialog(Context context) {
        this(context, "");
    }

    /**
     * An empty message leaves the message view as the layout defines it; any other text makes that
     * view visible.
     */
    public LmsClassicDialog(Context context, String message) {
        mDialog = new Dialog(context, R.style.lms_dialog);

        View view = View.inflate(context, R.layout.lms_dialog_classic, null);
        initView(view);
        mDialog.setContentView(view);

        //重设Dialog的宽
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow()
                .getAttributes();
        // On a display 1080 pixels wide, the dialog is 972 pixels wide in portrait and 486 in
        // landscape.
        if (SystemUtil.isScreenOriatationPortrait(context)) {
            lp.width = (int) (display.getWidth() * 0.90); //设置宽度
        } else {
            lp.width = (int) (display.getWidth() * 0.45); //设置宽度
        }
        // Writing the attributes back is what applies the new width to the window.
        mDialog.getWindow().setAttributes(lp);

        if (!TextUtils.isEmpty(message)) {
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(message);
        }
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        mTvLeft = (TextView) view.findViewById(R.id.tv_left_btn);
        mTvRight = (TextView) view.findViewById(R.id.tv_right_btn);
    }

    public LmsClassicDialog setTitleTextColor(int colorId) {
        // colorId is a colour resource id, resolved through the view's resources rather than used
        // as a colour value.
        if (mTvTitle != null)
            mTvTitle.setTextColor(mTvTitle.getContext().getResources().getColor(colorId));
        return this;
    }

    public LmsClassicDialog setLeftBtnTextColor(int colorId) {
        if (mTvLeft != null)
            mTvLeft.setTextColor(mTvLeft.getContext().getResources().getColor(colorId));
        return this;
    }

    public LmsClassicDialog setRightBtnTextColor(int colorId) {
        if (mTvRight != null)
            mTvRight.setTextColor(mTvRight.getContext().getResources().getColor(colorId));
        return this;
    }

    public LmsClassicDialog setTitile(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }


    public LmsClassicDialog setMessage(int resId) {
        String msg = mTvMessage.getContext().getResources().getString(resId);
        // A gravity of -1 means the message keeps its current gravity.
        return setMessage(msg, -1);
    }

    public LmsClassicDialog setMessage(String msg) {
        return setMessage(msg, -1);
    }

    public LmsClassicDialog setMessage(String msg, int gravity) {
        mTvMessage.setText(msg);
        mTvMessage.setVisibility(View.VISIBLE);
        // Only values of zero or more are applied, so callers pass -1 to keep the layout's
        // gravity.
        if (gravity > -1) {
            mTvMessage.setGravity(gravity);
        }
        return this;
    }

    public LmsClassicDialog setMessage(String titleMessage, String contentMessage) {
        mTvTitle.setText(titleMessage);
        mTvMessage.setText(contentMessage);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public LmsClassicDialog setMessage(int titleResId, int contentResId) {
        // Both arguments are string resource ids, resolved by TextView.setText(int).
        mTvTitle.setText(titleResId);
        mTvMessage.setText(contentResId);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * btnName is a string resource id, not literal text.
     */
    public LmsClassicDialog setLeftListener(int btnName, View.OnClickListener listener) {
        if (mTvLeft != null) {
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText(btnName);
            if (listener != null)
                mTvLeft.setOnClickListener(listener);
            else
                mTvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LmsClassicDialog.this.dismiss();
                    }
                });
        }
        return this;
    }

    public LmsClassicDialog setRightListener(int btnName, View.OnClickListener listener) {
        if (mTvRight != null) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(btnName);
            if (listener != null)
                mTvRight.setOnClickListener(listener);
            else
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LmsClassicDialog.this.dismiss();
                    }
                });
        }
        return this;
    }

    /**
     * Passing false stops the back key from closing the dialog.
     */
    public void setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }


    public void show() {
        // These guards make a repeated show() or dismiss() do nothing when the dialog is already
        // in that state.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
