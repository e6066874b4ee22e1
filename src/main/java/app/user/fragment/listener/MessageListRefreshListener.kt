/*
 * On pull-to-refresh, resets page to 1 and requests the first page again; MessageListDataObserver
 * needs page to be 1 to finish the refresh.
 */
package app.user.fragment.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.user.fragment.MessageListFragment

class MessageListRefreshListener(private val fragment: MessageListFragment) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.page = 1
        fragment.viewModel.getMessageList(fragment.page, fragment.pageSize)
    }

}
