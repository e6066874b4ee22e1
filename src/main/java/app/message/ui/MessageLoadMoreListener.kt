/*
 * Handles pull-up load-more by advancing the activity's tabIndex and requesting that page; because
 * the index is then above 1, MessageListObserver appends the result.
 */
package app.message.ui

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.user.land.MessageActivity
import com.dorritro.module.user.model.MessageViewModel

//上拉加载：页码加一
class MessageLoadMoreListener(val activity:MessageActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val viewModel: MessageViewModel = activity.viewModel
        // The increment must come before the request so the same value is sent and later read by
        // the observer.
        activity.tabIndex++
        viewModel.getMessageList(activity.tabIndex, activity.pageSize)
    }
}
