/*
 * Runnable whose only action is to recreate the held activity.
 */
package app.ui.listener

import com.dorritro.btmobile.lib.ktbase.BaseActivity

/**
 * 重建 activity.
 */
class RecreateRunnable(val host: BaseActivity) : Runnable {

    override fun run() {
        host.recreate()
    }
}
