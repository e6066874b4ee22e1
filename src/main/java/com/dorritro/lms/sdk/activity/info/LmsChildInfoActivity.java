/*
 * Displays a list of strings received under the "datas" intent extra, one row each, through
 * InfoAdapter in mode 1 on the same layout LmsInfoActivity uses. startActivity packs the list into
 * the intent, initView finds the back button and the list, and initData then fills the list, so
 * initData relies on initView having already set mListView.
 */
package com.dorritro.lms.sdk.activity.info;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.core.base.app.back.BackClickListener;

import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.activity.LmsBaseActivity;
import com.dorritro.lms.sdk.activity.info.adpter.InfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class LmsChildInfoActivity extends LmsBaseActivity {
    private List<String>        arrays = new ArrayList<>();
    private ListView            mListView;

    public static void startActivity(Context context, List<String> arrays) {
        Intent intent = new Intent(context, LmsChildInfoActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The list passed in must really be an ArrayList, or this cast throws ClassCastException.
        intent.putStringArrayListExtra("datas", (ArrayList<String>) arrays);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        // The "datas" extra must be present, since addAll rejects a null list.
        arrays.addAll(getIntent().getStringArrayListExtra("datas"));
        InfoAdapter infoAdapter = new InfoAdapter(this, arrays, 1);
        mListView.setAdapter(infoAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_base_info;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        mListView = findViewById(R.id.list_view);
    }

}
