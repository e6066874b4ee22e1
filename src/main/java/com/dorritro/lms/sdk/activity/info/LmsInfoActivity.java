/*
 * A two-level viewer for diagnostic data. Launched with library and other-data JSON, it lists up
 * to three menu rows; launched with isOther, it lists the title of each object in the other-data
 * JSON array. Tapping a row turns the chosen JSON object into single-key JSON strings and opens
 * LmsChildInfoActivity with them, while the other-data row relaunches this activity in isOther
 * mode. initView reads the extras into fields that the click handler reads again, so the row order
 * built there must match the handler's position mapping.
 */
package com.dorritro.lms.sdk.activity.info;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import common.core.base.app.back.BackClickListener;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.R;
import com.dorritro.lms.sdk.activity.LmsBaseActivity;
import com.dorritro.lms.sdk.activity.info.adpter.InfoAdapter;
import com.dorritro.lms.sdk.weiget.TToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LmsInfoActivity extends LmsBaseActivity {

    private ListView mListView;
    /**
     * JSON object whose every key and value becomes a child row; null when started through the
     * isOther overload.
     */
    private String   mLibJson;
    /**
     * JSON array of objects, each expected to carry a "title" key that serves as its row label.
     */
    private String mOtherJson;
    /**
     * Selects which list initView builds and how a tapped position is read; false when the extra
     * is absent.
     */
    private boolean  mIsOther;
    /**
     * Row labels handed to InfoAdapter; built only in initView.
     */
    private List<String> arrays = new ArrayList<>();

    /**
     * Opens the top menu; the library and other-data rows appear only when the matching argument
     * is non-empty.
     */
    public static void startActivity(Context context, String libJson, String otherJson) {
        Intent intent = new Intent(context, LmsInfoActivity.class);
        intent.putExtra("libJson", libJson);
        intent.putExtra("otherJson", otherJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the list of other-data titles when isOther is true; libJson stays unset, and the
     * isOther path never reads it.
     */
    public static void startActivity(Context context, String otherJson, boolean isOther) {
        Intent intent = new Intent(context, LmsInfoActivity.class);
        intent.putExtra("otherJson", otherJson);
        intent.putExtra("isOther", isOther);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_base_info;
    }

    /**
     * Builds the rows and the click handler in one pass; this activity has no initData override.
     */
    @Override
    public void initView() {
        super.initView();
        mLibJson = getIntent().getStringExtra("libJson");
        mOtherJson = getIntent().getStringExtra("otherJson");
        mIsOther = getIntent().getBooleanExtra("isOther", false);

        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        mListView = findViewById(R.id.list_view);
        try {
            // An isOther launch with empty otherJson falls through to the menu branch.
            if (mIsOther && !TextUtils.isEmpty(mOtherJson)) {
                arrays.clear();
                // Each element must be a JSON object; for [{"title":"A","k":"v"},{"title":"B"}]
                // the rows are A and B.
                JSONArray jsonArray = new JSONArray(mOtherJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.equals("title", key)) {
                            String string = jsonObject.getString(key);
                            arrays.add(string);
                            // Once "title" is found, the remaining keys of this object need not be
                            // scanned.
                            break;
                        }
                    }
                }
            } else {
                // The click handler maps rows by position: 0 phone info, 1 library versions,
                // 2 other data. Without the library row, the other-data row sits at position 1 and
                // the handler shifts it to 2.
                arrays.add("手机信息");
                if (!TextUtils.isEmpty(mLibJson)) {
                    arrays.add("第三方库版本");
                }
                if (!TextUtils.isEmpty(mOtherJson)) {
                    arrays.add("其他数据");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Mode 0 here, while LmsChildInfoActivity passes 1 for its rows.
        InfoAdapter infoAdapter = new InfoAdapter(this, arrays, 0);
        mListView.setAdapter(infoAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new local list per tap, shadowing the field, so the visible menu rows stay
                // untouched.
                List<String> arrays = new ArrayList<>();
                try {
                    if (!mIsOther) {
                        // Example: with empty libJson and non-empty otherJson the rows are phone
                        // info and other data; tapping position 1 becomes 2 and opens the
                        // other-data list.
                        if (position >= 1 && TextUtils.isEmpty(mLibJson)) {
                            position++;
                        }
                        if (position == 0) {
                            // Device info comes from the LMS singleton as a JSON object string;
                            // known keys are relabelled for display and any other key is dropped,
                            // in the object's key order.
                            String mobileInfo = LMS.getInstance().getMobileInfo();
                            if (!TextUtils.isEmpty(mobileInfo)) {
                                JSONObject jsonObject = new JSONObject(mobileInfo);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Each kept field becomes its own one-key object, e.g. a
                                    // versionName of 1.2.0 becomes its display label mapped to
                                    // "1.2.0", giving one child row per field.
                                    JSONObject childJson = new JSONObject();
                                    if (TextUtils.equals("sdkVersion", key)) {
                                        childJson.put("LMS版本", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("versionName", key)) {
                                        childJson.put("APP版本", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("versionCode", key)) {
                                        childJson.put("版本code", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("brand", key)) {
                                        childJson.put("手机品牌", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("model", key)) {
                                        childJson.put("机型", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("phoneVersion", key)) {
                                        childJson.put("系统版本", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("display", key)) {
                                        childJson.put("系统内核版本", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("availExternalStorage", key)) {
                                        childJson.put("可用存储空间", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("availMemory", key)) {
                                        childJson.put("可用内存空间", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("currentTime", key)) {
                                        childJson.put("当前手机时间", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("timeZone", key)) {
                                        childJson.put("当前手机时区", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("language", key)) {
                                        childJson.put("当前APP语言", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("systemLanguage", key)) {
                                        childJson.put("系统语言", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("email", key)) {
                                        childJson.put("用户邮箱", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("userId", key)) {
                                        childJson.put("用户id", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    } else if (TextUtils.equals("dorritroId", key)) {
                                        childJson.put("DORRITRO ID", jsonObject.getString(key));
                                        arrays.add(childJson.toString());
                                    }
                                }
                                // Opens the child list even when no known key matched, which then
                                // shows no rows.
                                LmsChildInfoActivity.startActivity(LmsInfoActivity.this, arrays);
                            } else {
                                // Empty device info shows a toast instead of opening the child
                                // screen.
                                TToast.shortToast(mContext, getString(R.string.http_code_z60118));
                            }
                        } else if (position == 1) {
                            if (!TextUtils.isEmpty(mLibJson)) {
                                JSONObject jsonLib = new JSONObject(mLibJson);
                                Iterator<String> iterator = jsonLib.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject childJson = new JSONObject();
                                    // Library keys pass through unchanged, one row each.
                                    childJson.put(key, jsonLib.getString(key));
                                    arrays.add(childJson.toString());
                                }
                                LmsChildInfoActivity.startActivity(LmsInfoActivity.this, arrays);
                            } else {
                                TToast.shortToast(mContext, getString(R.string.http_code_z60118));
                            }
                        } else if (position == 2) {
                            // The new instance gets only otherJson and isOther true, so it shows
                            // the title list.
                            LmsInfoActivity.startActivity(LmsInfoActivity.this, mOtherJson, true);
                        }

                    } else {
                        // The array is parsed again on each tap, and the tapped position is used
                        // directly as the index.
                        JSONArray jsonArray = new JSONArray(mOtherJson);
                        JSONObject jsonObject = jsonArray.getJSONObject(position);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // The title already labels the menu row, so it is left out of the
                            // child rows.
                            if (!TextUtils.equals("title", key)) {
                                JSONObject childJson = new JSONObject();
                                childJson.put(key, jsonObject.getString(key));
                                arrays.add(childJson.toString());
                            }
                        }
                        LmsChildInfoActivity.startActivity(LmsInfoActivity.this, arrays);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
