/*
 * Turns each animator value, taken as 0 to 100, into a sweep angle and redraws the view.
 */
package app.ui.countdown

import android.animation.ValueAnimator
import com.dorritro.btmobile.ui.widget.CountDownView

class CountDownUpdateListener(val countDownView: CountDownView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue.toString()
        // For example, 25 becomes 25 / 100 * 360 = 90 degrees.
        val angle = animatedValue.toFloat() / 100 * 360
        countDownView.sweepAngle = angle
        countDownView.invalidate()
    }
}
