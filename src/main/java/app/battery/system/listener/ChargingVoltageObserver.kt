/*
 * Stores every voltage reading on the charging fragment, even when no dialog exists, and uses the
 * reading to update or close the voltage dialog while it is showing.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemChargingFragment

class ChargingVoltageObserver(private val fragment : SystemChargingFragment) : Observer<Float> {
    override fun onChanged(voltage : Float) {
        fragment.voltage = voltage
        if (fragment.volDialog != null) {
            if (fragment.volDialog!!.isShowing) {
                // Below 12.5 V the message is reformatted with the reading, for example 11.8. At
                // 12.5 V or above, the dialog is closed and its reference cleared so later
                // readings skip this block, and then retryTest runs.
                if (fragment.voltage < 12.5f) {
                    fragment.volDialog!!.messageText.text = fragment.getString(R.string.charging_step1_middle_tip, fragment.voltage)
                } else {
                    fragment.volDialog!!.dismiss()
                    fragment.volDialog = null
                    fragment.retryTest()
                }
            }
        }
    }

}
