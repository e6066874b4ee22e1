package update.lms.sdk.activity.info.listener;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：关闭所在页面
 */
public final class InfoBackClickListener implements View.OnClickListener {

    private final Activity activity;

    public InfoBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
