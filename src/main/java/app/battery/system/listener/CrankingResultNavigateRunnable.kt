/*
 * Runnable that opens the cranking destination from the battery fragment and passes the given
 * report under the key "data". bundleOf accepts only values that a Bundle can hold, so it throws
 * if ReportEntity is not one of them.
 */
package app.battery.system.listener

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemBatteryFragment

class CrankingResultNavigateRunnable(private val resultData : ReportEntity, private val fragment : SystemBatteryFragment) : Runnable {
    override fun run() {
        val bundle = bundleOf("data" to resultData)
        NavHostFragment.findNavController(fragment).navigate(R.id.systemCrankingFragment, bundle)
    }

}
