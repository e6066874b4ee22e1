/*
 * A plain dialog built in code with two stacked text rows, camera first and gallery second.
 * Callers attach a click listener to each row. The rows do nothing until a listener is set, and a
 * tap does not dismiss the dialog by itself.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

/**
 * 选择头像来源：拍照或相册
 */
public class LmsChooseDialog extends Dialog {

    private final TextView mTvCamera;
    private final TextView mTvGallery;

    public LmsChooseDialog(Context context) {
        super(context);
        // 16 dp turned into pixels: on a density 2.0 screen that is 32 px of padding around each
        // row.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTvCamera = new TextView(context);
        mTvCamera.setText(R.string.lms_choose_camera);
        mTvCamera.setPadding(padding, padding, padding, padding);
        mTvGallery = new TextView(context);
        mTvGallery.setText(R.string.lms_choose_gallery);
        mTvGallery.setPadding(padding, padding, padding, padding);
        layout.addView(mTvCamera);
        layout.addView(mTvGallery);
        setContentView(layout);
    }

    public void setCameraListener(View.OnClickListener listener) {
        mTvCamera.setOnClickListener(listener);
    }

    public void setGalleryListener(View.OnClickListener listener) {
        mTvGallery.setOnClickListener(listener);
    }
}
