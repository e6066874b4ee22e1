/*
 * Shows a list of strings with one TextView per row; in mode 0 each row's text is followed by a "
 * >" marker, and in any other mode the text is shown as given.
 */
package com.dorritro.lms.sdk.activity.info.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 信息列表：每行一条文字；mode 0 为可点开的一级列表，1 为二级明细
 */
public class InfoAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mDatas;
    private final int mMode;

    public InfoAdapter(Context context, List<String> datas, int mode) {
        mContext = context;
        mDatas = datas;
        mMode = mode;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty one, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a TextView can be reused here; a null or other view is replaced with a new, padded
        // TextView.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            // Converts 16 dp to pixels, so at density 2.0 the padding is 32 px on every side.
            int padding = Math.round(16 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        String text = mDatas.get(position);
        // In mode 0, "Devices" is shown as "Devices  >".
        textView.setText(mMode == 0 ? text + "  >" : text);
        return textView;
    }
}
