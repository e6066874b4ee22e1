/*
 * Observer that closes the activity's progress indicator and then shows each emitted string as an
 * error message.
 */
package app.ui.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity

/**
 * 显示提示信息的通用观察者.
 */
class ActivityMessageObserver(private val owner: BaseViewModelActivity<*>) : Observer<String> {

    override fun onChanged(it: String) {
        owner.dismissProgress()
        owner.showErrorMsg(it)
    }
}
