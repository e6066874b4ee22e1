/*
 * Opens the /app/pdf route from the PDF selection activity on each click.
 */
package user.handlers

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.user.PDFSelectActivity

/**
 * pdf文件选择事件监听器
 */
class PdfSelectClickListener(private val activity: PDFSelectActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/app/pdf").navigation(activity)
    }
}
