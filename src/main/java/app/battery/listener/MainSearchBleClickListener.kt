/*
 * Opens the screen registered under the ARouter path "/ble/list/activity" on click, using the
 * search fragment's context, which must be attached.
 */
package app.battery.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.pro.fragment.MainSearchFragment

class MainSearchBleClickListener(val fragment: MainSearchFragment):View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().build("/ble/list/activity").navigation(fragment.requireContext())
    }
}
