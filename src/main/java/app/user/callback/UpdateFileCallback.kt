/*
 * Receives an SDK upload response, stores its parsed id in the shared fileId holder and releases
 * the latch, so that a thread waiting on countDownLatch can read the id.
 */
package app.user.callback

import com.blankj.utilcode.util.GsonUtils
import com.elvishew.xlog.XLog
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.lms.sdk.listener.ICommonCallback
import com.dorritro.module.user.model.MessageViewModel
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

class UpdateFileCallback(
    private val fileId: Ref.ObjectRef<String>,
    private val countDownLatch: CountDownLatch
) : ICommonCallback {
    override fun callback(bean: CommonBean) {
        try {
            val data: MessageViewModel.UpdateFileBean = GsonUtils.fromJson(bean.data,  MessageViewModel.UpdateFileBean::class.java)
            fileId.element = data.id
        } catch (e: Exception) {
            XLog.e("解析异常: ${e.message}")
        }
        // This is outside the try, so a parse failure still releases the waiting thread, which
        // then finds fileId unchanged.
        countDownLatch.countDown()
    }
}
