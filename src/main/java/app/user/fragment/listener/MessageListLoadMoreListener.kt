/*
 * On load-more, increments the fragment's page before requesting, so the request asks for the next
 * page; for example, page 1 becomes 2.
 */
package app.user.fragment.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.user.fragment.MessageListFragment

class MessageListLoadMoreListener(private val fragment: MessageListFragment) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.page++
        fragment.viewModel.getMessageList(fragment.page, fragment.pageSize)
    }

}
