/*
 * Maps an exception emitted by a view model to the right user-facing response on the owning
 * activity. Each emission first closes the progress indicator. A null value then does nothing
 * more, and each known exception type picks its own dialog or log entry.
 */
package app.ui.listener

import android.util.Log
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.Utils
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.http.BaseRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.lms.sdk.utils.StringUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * 错误信息通用观察者.
 */
class ActivityErrorObserver(private val owner: BaseViewModelActivity<*>) : Observer<Exception?> {

    override fun onChanged(it: Exception?) {
        owner.dismissProgress()
        if (it != null) {
            Log.e("123", "处理一些已知异常 :" + it)
            // TimeoutCancellationException is a subclass of CancellationException, so its branch
            // must stay above the cancellation branch or timeouts would only be logged.
            when (it) {
                is TimeoutCancellationException -> {    //请求超时
                    owner.showMsgDialog(Utils.getApp().getString(R.string.http_time_out), "")
                }
                is CancellationException -> {
                    Log.d(owner.tag+"--->接口请求取消",it.message.toString())
                }
                is BaseRepository.TokenInvalidException -> {   //后台业务错误，token失效等
                    owner.showTipDialog(it.message.toString())
                }
                is BaseRepository.ServerException ->{
                    owner.showMsgDialog(it.message.toString(), "")
                }
                is BaseRepository.HttpErrException -> {    //服务器业务错误，接口报错等
                    // Only this branch passes a URL, taken from the exception, as the dialog's
                    // second argument; the others pass an empty string.
                    owner.showMsgDialog(it.message.toString(), it.url)
                }
                else -> {   //未知错误
                    owner.showMsgDialog(StringUtils.getResString(Utils.getApp(), "default"), "")
                }
            }
        }
    }

}
