package app.user.fragment.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dorritro.module.user.fragment.MessageListFragment

class MessageListRefreshListener(private val fragment: MessageListFragment) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Only the page counter is reset here; no request is sent
        fragment.page = 1
        fragment.viewModel
    }

}
