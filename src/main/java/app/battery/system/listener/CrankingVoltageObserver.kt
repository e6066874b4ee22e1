/*
 * Accepts cranking voltage readings and does nothing with them, so this observer leaves the screen
 * unchanged.
 */
package app.battery.system.listener

import androidx.lifecycle.Observer
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingVoltageObserver(private val fragment : SystemCrankingFragment) : Observer<Float> {
    override fun onChanged(voltage : Float) {
        // Voltage updates are ignored here.
    }

}
