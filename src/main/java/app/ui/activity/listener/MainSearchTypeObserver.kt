/*
 * Hides the main screen's loading indicator whenever a new search-type value arrives; the value
 * itself is not read.
 */
package app.ui.activity.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.pro.MainActivity

/**
 * 搜索方式改变通知.
 */
class MainSearchTypeObserver(val activity: MainActivity) : Observer<SearchTypeBean> {

    override fun onChanged(bean: SearchTypeBean) {
        activity.dismissLoading()
    }

}
