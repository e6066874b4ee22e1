/*
 * Back-button click handler that calls the activity's toolbar listener when one is set, and
 * otherwise finishes the activity.
 */
package app.ui.listener

import android.view.View
import com.dorritro.btmobile.lib.ktbase.BaseActivity

/**
 * 返回布局上返回按钮的点击监听的具体实现.
 */
class BackClickListener(private val host: BaseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = host.toolbarListener
        if (listener == null) {
            host.finish()
        } else {
            listener.onToolbarClick()
        }
    }
}
