/*
 * Refreshes the select-table adapter and forwards the clicked position with its items entry to the
 * optional listener; unlike the other adapter handlers, it stores no selected position.
 */
package app.widget.adapter.listener

import android.view.View
import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter

class DialogSelectTableAdapterClickListener(val dialogSelectTableAdapter: DialogSelectTableAdapter, val position: Int):View.OnClickListener {

    override fun onClick(v: View?) {
        dialogSelectTableAdapter.notifyDataSetChanged()

        dialogSelectTableAdapter.listener?.onItemClick(position, dialogSelectTableAdapter.items[position])
    }
}
