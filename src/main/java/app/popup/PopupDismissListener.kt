/*
 * When the popup is dismissed, animates the activity window's alpha from 0.3 back to 1 over 300 ms
 * through WindowDimFadeUpdater, which undoes the dimming.
 */
package app.popup

import android.animation.ValueAnimator
import android.app.Activity
import android.widget.PopupWindow

/**
 * 关闭菜单，窗体 半透明部分
 */
class PopupDismissListener(private val activity: Activity): PopupWindow.OnDismissListener {

    override fun onDismiss() {
        //设置窗体的透明度 。1 不透明。0 全透明
        val animator = ValueAnimator.ofFloat(0.3f, 1f)
        val updater = WindowDimFadeUpdater(activity)
        animator.addUpdateListener(updater)
        animator.duration = 300
        animator.start()
    }
}
