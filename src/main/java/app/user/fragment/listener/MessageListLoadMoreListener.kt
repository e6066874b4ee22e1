package app.user.fragment.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dorritro.module.user.fragment.MessageListFragment

class MessageListLoadMoreListener(private val fragment: MessageListFragment) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only the page counter advances here; no request is sent
        fragment.viewModel
        fragment.page++
    }

}
