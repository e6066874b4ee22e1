/*
 * Handles pull-down refresh by resetting the activity's tabIndex to 1 and requesting that page, so
 * MessageListObserver replaces the list instead of appending.
 */
package app.message.ui

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.user.land.MessageActivity
import com.dorritro.module.user.model.MessageViewModel

//下拉刷新：重置为第一页
class MessageRefreshListener(val activity:MessageActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Set before the request because the observer reads tabIndex when the result arrives.
        activity.tabIndex = 1
        val viewModel: MessageViewModel = activity.viewModel
        viewModel.getMessageList(activity.tabIndex, activity.pageSize)
    }
}
