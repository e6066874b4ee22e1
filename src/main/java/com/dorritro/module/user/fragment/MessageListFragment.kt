/*
 * Displays a paged list of messages in a RecyclerView inside a SmartRefreshLayout.
 * MessageViewModel loads the pages, and a data helper watches messageListResult. Pull-to-refresh
 * and load-more gestures go to their own helper objects. All three helpers are built with this
 * fragment, so they can reach adapter, page and pageSize. Tapping a row opens the detail route
 * with that row's data.
 */
package com.dorritro.module.user.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import app.user.fragment.listener.MessageListDataObserver
import app.user.fragment.listener.MessageListLoadMoreListener
import app.user.fragment.listener.MessageListRefreshListener
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.btmobile.ui.recycler.HeaderView
import com.dorritro.btmobile.ui.recycler.LoadingView
import com.dorritro.module.user.R
import com.dorritro.module.user.adapter.MessageAdapter
import com.dorritro.module.user.model.MessageViewModel

class MessageListFragment : BaseViewModelFragment<MessageViewModel>() {

    override fun getLayoutId() = R.layout.fragment_message

    /**
     * lateinit: assigned at the start of initViews. Reading it before then throws.
     */
    lateinit var adapter: MessageAdapter
    /**
     * Current page, starting at 1. The first request asks for page 1 with pageSize, which is 10
     * items.
     */
    var page = 1
    val pageSize= 10

    override fun initViews() {
        adapter = MessageAdapter(requireContext(), ArrayList())
        requireView().findViewById<RecyclerView>(R.id.fragment_message_recycler).layoutManager = LinearLayoutManager(requireContext())
        adapter.itemClickListener = object : MessageAdapter.ItemOnClickListener {
            override fun onItemClick(index: Int, data: ResponseMessage, state: Int) {
                // Passes the item's state as key_states and the ResponseMessage as key_data.
                // withParcelable requires the message to be Parcelable.
                ARouter.getInstance().build("/setting/message/detail")
                    .withInt("key_states", state)
                    .withParcelable("key_data", data)
                    .navigation(requireContext())
            }
        }
        requireView().findViewById<RecyclerView>(R.id.fragment_message_recycler).adapter = adapter

        viewModel.messageListResult.observe(viewLifecycleOwner, MessageListDataObserver(this))
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.fragment_message_recycler_lay)
        // The header and footer wrappers let the plain custom views act as the layout's refresh
        // header and load-more footer.
        refresh.setRefreshHeader(RefreshHeaderWrapper(HeaderView(requireContext())))
        refresh.setRefreshFooter(RefreshFooterWrapper(LoadingView(requireContext())))
        refresh.setOnRefreshListener(MessageListRefreshListener(this))
        refresh.setOnLoadMoreListener(MessageListLoadMoreListener(this))
        // The first page is requested only after the observer is registered, so the result has
        // somewhere to go.
        viewModel.getMessageList(page, pageSize)
    }

    override fun onFragmentShown() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewModelClass() = MessageViewModel::class.java

    companion object{
        val INITIAL_STATE = 0
    }

}
