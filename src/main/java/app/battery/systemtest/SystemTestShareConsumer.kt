/*
 * Acts on a Boolean from an RxJava stream before sharing test information.
 */
package app.battery.systemtest

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.system.SystemTestResultActivity
import io.reactivex.functions.Consumer

/**
 * 分享测试信息 回调
 *
 */
class SystemTestShareConsumer(
    val activity: SystemTestResultActivity,
    val bean: ScreenBean
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        // true sends the share request for bean; false only shows a "no access" toast and shares
        // nothing.
        if (t) {
            activity.viewModel.requestShareScreen(activity, bean)
        }
        else {
            ToastTools.showToast(activity, "no access".toString())
        }
    }
}
