/*
 * Reports a tap on the message at a fixed position to the adapter's listener, then sets that
 * message's status to 1 and redraws its row.
 */
package app.user.message.listener

import android.view.View
import com.dorritro.module.user.adapter.MessageAdapter

class MessageItemClickListener(private val adapter: MessageAdapter,
                               private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The listener receives the status from before the update below.
        adapter.itemClickListener?.onItemClick(position, adapter.datas[position], adapter.datas[position].status)
        adapter.datas[position].status = 1
        adapter.notifyItemChanged(position)
    }

}
