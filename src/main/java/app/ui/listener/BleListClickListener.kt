/*
 * On click, uses ARouter to open the route registered at the Bluetooth list path, with the host
 * activity as navigation context.
 */
package app.ui.listener

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.ktbase.BaseActivity

/**
 * 跳转到蓝牙设备列表页面.
 */
class BleListClickListener(private val host: BaseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/ble/list/activity").navigation(host)
    }
}
