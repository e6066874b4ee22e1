/*
 * Handles the back button of the second search fragment by popping the navigation stack and
 * closing the activity when there is nothing left to pop.
 */
package battery.search.observers.second

import android.view.View
import androidx.navigation.Navigation
import com.dorritro.module.battery.R
import com.dorritro.module.battery.land.search.fragment.BatterySearchSecondFragment

/**
 * 返回点击事件监听器
 */
class ReturnClickListener(private val fragment: BatterySearchSecondFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The fragment must still be attached and the fragment_search container must hold a
        // fragment with a view; otherwise the !! operators or requireView() throw.
        val navController = Navigation.findNavController(
            fragment.fragmentManager!!.findFragmentById(R.id.fragment_search)!!.requireView()
        )
        if (!navController.popBackStack()) {
            fragment.requireActivity().finish()
        }
    }
}
