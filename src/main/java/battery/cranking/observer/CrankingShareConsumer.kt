/*
 * Receives a Boolean permission outcome from an RxJava stream and either asks the result screen's
 * view model to share the given screen bean or shows a toast.
 */
package battery.cranking.observer

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.module.battery.activity.cranking.CrankingTestResultActivity
import io.reactivex.functions.Consumer

class CrankingShareConsumer(val activity: CrankingTestResultActivity, val bean: ScreenBean): Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // A null value throws here.
        if (t!!) {
            activity.viewModel.requestShareScreen(activity, bean)
        } else {
            val message = "no access"
            ToastTools.showToast(activity, message)
        }
    }
}
