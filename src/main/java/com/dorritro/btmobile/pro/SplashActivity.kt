/*
 * Splash screen that picks its orientation from the physical screen size and plays a one second
 * fade and zoom on the splash view. It then runs SplashAdRunnable after 1500 ms. The pending
 * runnable is dropped in onDestroy, and back presses are ignored.
 */
package com.dorritro.btmobile.pro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.activity.listener.SplashAdRunnable
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.math.pow
import kotlin.math.sqrt

class SplashActivity : AppCompatActivity() {
    /**
     * This main-looper handler holds only the delayed SplashAdRunnable, so onDestroy can clear
     * everything on it.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1.判断屏幕宽，1.判断屏幕高
        val screenWidth = ScreenUtils.getScreenWidth();
        val screenHeight = ScreenUtils.getScreenHeight();
        //得到屏幕尺寸英寸。并判断，6.x 寸的是竖屏
        val diagonal = sqrt(screenHeight.toDouble().pow(2.0) + screenWidth.toDouble().pow(2.0))
        val scaleDensity: Float = Resources.getSystem().displayMetrics.densityDpi.toFloat()
        //得到真实尺寸
        val inch = diagonal / scaleDensity;
        //如果屏幕大于 7 可以用横屏
        this.requestedOrientation = if(inch >= 7) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_splash)

        //展示动画
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(splash, "alpha", 0.7f, 1.0f),
                ObjectAnimator.ofFloat(splash, "scaleX", 1.0f, 1.1f),
                ObjectAnimator.ofFloat(splash, "scaleY", 1.0f, 1.1f)
            )
            duration = 1000
            interpolator = DecelerateInterpolator()
            start()
        }

        // Waits 1500 ms, so the 1000 ms animation ends before the welcome page opens. finish keeps
        // the splash off the back stack.
        uiHandler.postDelayed(SplashAdRunnable(this), 1500)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending SplashAdRunnable so it cannot run after the activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The empty body means back does nothing while the splash is showing.
     */
    override fun onBackPressed() {}

    override fun onStart() {
        super.onStart()
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

}
