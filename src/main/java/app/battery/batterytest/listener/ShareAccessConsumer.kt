/*
 * RxJava Consumer for a boolean result. When the result is true, it asks the result activity's
 * view model to share the screenshot described by the held ScreenBean. When it is false, it shows
 * a no-access toast. The emitted value must be a non-null Boolean.
 */
package app.battery.batterytest.listener

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.battery.BatteryTestResultActivity
import com.dorritro.module.battery.viewmodel.ShareViewModel
import io.reactivex.functions.Consumer

/**
 * 权限申请结果
 */
class ShareAccessConsumer(private val activity: BatteryTestResultActivity, private val bean: ScreenBean) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val t1 = t as Boolean
        if (t1) {
            //有权限，分享截图
            activity.viewModel.requestShareScreen(activity, bean, 0, 4)
            return
        }
        //没有权限
        ToastTools.showToast(activity, "no access")
    }
}
