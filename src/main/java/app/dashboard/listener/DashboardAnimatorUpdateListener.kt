/*
 * Drives the dashboard needle: on each animation frame it takes the animator's Float as the needle
 * angle, maps that angle onto the speed range, and redraws the view.
 */
package app.dashboard.listener

import android.animation.ValueAnimator
import com.dorritro.btmobile.ui.dashboard.DashboardResultView

class DashboardAnimatorUpdateListener(val dashboardResultView: DashboardResultView):ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        dashboardResultView.needleAngle = animation?.animatedValue as Float
        // For example, with an offset of 135, a sweep of 270 and an angle of 270, the fraction is
        // 0.5, so a range of 0 to 100 shows 50.
        val speedPercent =
            (dashboardResultView.needleAngle - dashboardResultView.angleOffset) / dashboardResultView.sweepAngle
        dashboardResultView.speed =
            dashboardResultView.minSpeed + (dashboardResultView.maxSpeed - dashboardResultView.minSpeed) * speedPercent
        dashboardResultView.invalidate()
    }
}
