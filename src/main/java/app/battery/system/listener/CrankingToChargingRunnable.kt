/*
 * Runnable that dismisses the cranking fragment's progress and navigates to the charging
 * destination, passing the fragment's report under "data".
 */
package app.battery.system.listener

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.system.fragment.SystemCrankingFragment

class CrankingToChargingRunnable(private val fragment : SystemCrankingFragment) : Runnable {
    override fun run() {
        fragment.dismissProgress()
        val bundle = bundleOf("data" to fragment.report)
        NavHostFragment.findNavController(fragment).navigate(R.id.systemChargingFragment, bundle)
        // The view model's testRunning flag is cleared only after navigation has been requested,
        // so during navigate it still reads true.
        fragment.viewModel.testRunning = false
    }

}
