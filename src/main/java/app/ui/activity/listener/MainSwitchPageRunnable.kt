/*
 * When run, makes index 1, the second page, the current page of the main screen's non-swipeable
 * view pager.
 */
package app.ui.activity.listener

import com.dorritro.btmobile.pro.MainActivity
import com.dorritro.btmobile.pro.R
import com.dorritro.btmobile.ui.widget.NoScrollViewPager

/**
 * 切换至第二个页面.
 */
class MainSwitchPageRunnable(val activity: MainActivity) : Runnable {

    override fun run() {
        activity.findViewById<NoScrollViewPager>(R.id.main_viewpager).currentItem = 1
    }

}
