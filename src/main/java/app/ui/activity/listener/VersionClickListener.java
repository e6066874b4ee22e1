/*
 * Shared click listener that ignores every click, so a view it is set on takes clicks without
 * reacting.
 */
package app.ui.activity.listener;

import android.view.View;

/**
 * 点击事件监听器.
 *
 */
public final class VersionClickListener implements View.OnClickListener {

    public static final VersionClickListener INSTANCE = new VersionClickListener();

    @Override
    public final void onClick(View v) {
        // 点击时不做处理
    }
}
