/*
 * Marks the clicked row as selected and refreshes the whole list, then passes the position and its
 * typeBean.list entry to the optional listener.
 */
package app.widget.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogSelectAdapter

class DialogSelectAdapterClickListener(val dialogSelectAdapter: DialogSelectAdapter, val position: Int):View.OnClickListener {

    override fun onClick(v: View?) {
        dialogSelectAdapter.selectedPosition = position
        dialogSelectAdapter.notifyDataSetChanged()

        // The list lookup runs only when a listener is set, and the position must still be a valid
        // index into the list.
        dialogSelectAdapter.listener?.onItemClick(position, dialogSelectAdapter.typeBean.list[position])
    }
}
