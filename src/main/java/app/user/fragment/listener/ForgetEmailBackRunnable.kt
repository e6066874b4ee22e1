/*
 * When run, asks the NavController hosting the given fragment to navigate to the
 * forgetPasswordFragment destination, passing no arguments bundle.
 */
package app.user.fragment.listener

import androidx.navigation.fragment.NavHostFragment
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.ForgetEmailFragment

class ForgetEmailBackRunnable(private val fragment: ForgetEmailFragment) : Runnable {

    override fun run() {
        val nav = NavHostFragment.findNavController(fragment)
        val destination = R.id.forgetPasswordFragment
        nav.navigate(destination, null)
    }

}
