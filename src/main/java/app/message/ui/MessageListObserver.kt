/*
 * Applies a fetched message page to the activity's adapter, reading the activity's tabIndex as the
 * page number that the refresh and load-more listeners set before requesting.
 */
package app.message.ui

import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.module.user.R
import com.dorritro.module.user.land.MessageActivity

//执行数据的观察
class MessageListObserver(val activity:MessageActivity) : Observer<Any> {

    override fun onChanged(t: Any?) {
        val resp = t as Resp<*>
        // Page 1 comes from a pull-down refresh, so the list is replaced; a later page, such as
        // tabIndex 3, is appended after the rows already shown.
        if (activity.tabIndex == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.rv_message_lay).finishRefresh()
            @Suppress("UNCHECKED_CAST")
            val arrlList = resp.data!! as ArrayList<Nothing> //数据
            activity.mAdapter.messages.clear()
            activity.mAdapter.messages.addAll(arrlList)
            activity.mAdapter.notifyDataSetChanged() //刷新
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.rv_message_lay).finishLoadMore() //是指加载
            @Suppress("UNCHECKED_CAST")
            val arrlList = resp.data!! as ArrayList<Nothing> //数据
            activity.mAdapter.messages.addAll(arrlList)
            activity.mAdapter.notifyDataSetChanged()
        }
    }
}
