/*
 * Calls the fragment's onRetry on every emission and ignores the emitted value, including null.
 */
package app.ui.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment

class FragmentRefreshObserver(private val owner: BaseViewModelFragment<*>) : Observer<Int?> {

    override fun onChanged(it: Int?) {
        owner.onRetry()
    }
}
