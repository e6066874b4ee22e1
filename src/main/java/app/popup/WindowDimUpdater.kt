/*
 * Copies each frame's animated value into the activity window's alpha and reassigns the
 * attributes; the cast requires an animator built with ofFloat.
 */
package app.popup

import android.animation.ValueAnimator
import android.app.Activity

/**
 * 根据动画值设置窗体透明度
 */
class WindowDimUpdater(private val activity: Activity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val lp = activity.window.attributes
        lp.alpha = animator.animatedValue as Float
        activity.window.attributes = lp
    }
}
