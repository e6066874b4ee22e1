/*
 * Receives search type results for the main activity: every change hides the loading indicator, a
 * null leaves the stored value unchanged, and a non-null value of another type throws at the cast.
 */
package app.main.observer

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.pro.land.MainActivity

class MainActivitySearchTypeObserver(val activity: MainActivity):Observer<Any> {

    override fun onChanged(o: Any?) {
        activity.dismissLoading()
        val value = o as SearchTypeBean? ?: return
        activity.searchTypeBean = value
    }
}
