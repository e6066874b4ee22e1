/*
 * RxJava Consumer for a boolean result on the charging result screen. When true, it asks the
 * activity's view model to share the screenshot described by the held ScreenBean; when false, it
 * shows a no-access toast.
 */
package app.battery.chargingtest.listener

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.charging.ChargingTestResultActivity
import io.reactivex.functions.Consumer

/**
 * 权限申请结果
 */
class ChargingShareAccessConsumer(private val activity: ChargingTestResultActivity, private val bean: ScreenBean) : Consumer<Any?> {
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
