/*
 * Returns the battery fragment's pager to its first page when run; requireView throws if the
 * fragment has no view at that moment.
 */
package app.battery.listener

import com.dorritro.btmobile.pro.R
import com.dorritro.btmobile.pro.fragment.MainBatteryFragment
import com.dorritro.btmobile.ui.widget.NoScrollViewPager

class MainBatteryResetPageRunnable(val fragment: MainBatteryFragment):Runnable {

    override fun run() {
        fragment.requireView().findViewById<NoScrollViewPager>(R.id.fragment_battery_viewpager).currentItem = 0
    }
}
