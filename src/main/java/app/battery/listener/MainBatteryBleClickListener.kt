/*
 * Opens the screen registered under the ARouter path "/ble/list/activity" on click, using the
 * battery fragment's context, which must be attached.
 */
package app.battery.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pro.fragment.MainBatteryFragment

class MainBatteryBleClickListener(val fragment: MainBatteryFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/ble/list/activity").navigation(fragment.requireContext())
    }
}
