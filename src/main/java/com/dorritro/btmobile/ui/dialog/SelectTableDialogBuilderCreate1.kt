/*
 * Listens for row taps on a SelectTableDialog's adapter and posts a SelectTableDialogItemRunnable,
 * carrying the builder, position and text, to the builder's handler after 300 ms.
 */
package com.dorritro.btmobile.ui.dialog

import app.dialog.listener.SelectTableDialogItemRunnable

import com.dorritro.btmobile.ui.adapter.DialogSelectTableAdapter

/** 列表项点击后延迟 300ms 交给 Builder 处理 */
class SelectTableDialogBuilderCreate1(val builder: SelectTableDialog.Builder) : DialogSelectTableAdapter.OnItemListener {
    override fun onItemClick(position: Int, text: String) {
        builder.handler.postDelayed(SelectTableDialogItemRunnable(builder, position, text),300)
    }
}
