/*
 * Hosts a navigation-graph fragment for the forgot-password flow. Orientation is locked to
 * portrait when the screen diagonal is under 7 inches and to landscape otherwise, before the
 * layout is inflated. Back presses first pop the fragment's navigation stack and finish the
 * activity only when nothing is left to pop.
 */
package com.dorritro.module.user

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ScreenUtils

@Route(path = "/user/nav/forget")
class NavForgetActivity : AppCompatActivity() {

    override fun onBackPressed() {
        // Requires the fragment_forget container to hold a fragment whose view exists; otherwise
        // !! or requireView throws.
        val forgetView = supportFragmentManager.findFragmentById(R.id.fragment_forget)!!.requireView()
        // close the activity when the fragment's navigation does not take the back press
        if (!Navigation.findNavController(forgetView).navigateUp()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // screen diagonal in inches
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        val screenInches = Math.sqrt(Math.pow(screenHeight.toDouble(), 2.0) + Math.pow(screenWidth.toDouble(), 2.0)) / densityDpi
        // Orientation is requested before setContentView, so the first inflation already uses the
        // locked orientation.
        requestedOrientation = if (screenInches < 7.0) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(R.layout.activity_nav_forget)
    }
}
