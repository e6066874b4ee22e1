/*
 * Handles a click on one message row: it reports the message's id and status, marks the message
 * read locally and opens a dialog showing its headline and contents.
 */
package app.message.ui.dialog

import android.view.View
import com.dorritro.btmobile.lib.widget.dialog.MsgNewsDialog
import com.dorritro.module.user.land.adapter.MessageAdapter

class MessageItemClickListener(val adapter: MessageAdapter, val position: Int) :
    View.OnClickListener {
//点击消息逻辑处理
    override fun onClick(v: View) {
        //点击后消息变为已读然后刷新数据
        val itemClickListener = adapter.itemClickListener
        // The listener is optional, and it receives the status as it was before the item is set to
        // 1 below.
        if (itemClickListener != null)
        itemClickListener
                .onItemClick(
                    position,
                    adapter.messages[position].id,
                    adapter.messages[position].status,
                )
        adapter.messages[position].status = 1
        // Redraws only this row so that its read state shows.
        adapter.notifyItemRangeChanged(position, 1)

        val context = adapter.context

        // 进行dialog参数构造器的赋值
        val builder = MsgNewsDialog.Builder(context)
            .setTitle(adapter.messages[position].headline).setMessage(adapter.messages[position].contents)

        builder.create().show()
    }
}
