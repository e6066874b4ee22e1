/*
 * Shared dialog key listener that returns true for every key, marking each event handled so the
 * dialog itself, back key included, never processes it.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 屏蔽按键.
 *
 */
public final class BaseActivityKeyBlocker implements DialogInterface.OnKeyListener {

    public static final BaseActivityKeyBlocker INSTANCE = new BaseActivityKeyBlocker();

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
