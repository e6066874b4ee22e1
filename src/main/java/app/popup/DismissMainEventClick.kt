package app.popup

import android.view.View
import android.widget.PopupWindow

import com.dorritro.btmobile.lib.bean.event.MainEvent

import org.greenrobot.eventbus.EventBus

/**
 * 点击事件 - 发送 MainEvent 并关闭菜单
 */
class DismissMainEventClick(private val popup: PopupWindow): View.OnClickListener {

    override fun onClick(v: View?) {
        // Hands MainEvent(1) to the default EventBus via post, then closes the popup.
        EventBus.getDefault().post(MainEvent(1))
        popup.dismiss()
    }
}
