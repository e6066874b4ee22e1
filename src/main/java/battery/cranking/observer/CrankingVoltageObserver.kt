/*
 * Watches voltage readings during the cranking test and may stop the test with a low-voltage
 * dialog whose confirm button runs ResultVolDataFinishAction.
 */
package battery.cranking.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.cranking.CrankingTestActivity
import com.dorritro.module.battery.activity.cranking.ResultVolDataFinishAction

class CrankingVoltageObserver(val activity: CrankingTestActivity): Observer<Float> {
    override fun onChanged(t: Float?) {
        val voltage: Float = t!!
        // Both conditions must hold: 7.9 with bluetoothType 3 shows the dialog, while 7.9 with
        // another type, or 8.0, does nothing.
        if (BaseApplication.instance.bluetoothType == 3 && voltage < 8f) {
            activity.dismissLoading()
            TipDialog.Builder(activity)
                .setMessageRes(R.string.tip_voltage_very_low2)
                .setPositiveButtonRes(R.string.app_confirm, ResultVolDataFinishAction(activity))
                .create().show()
        }
    }
}
