/*
 * Hands a page of messages to the fragment's adapter and stops the matching SmartRefreshLayout
 * animation. When page is 1, it finishes the refresh and passes the data to update. For any later
 * page, it finishes the load-more and passes the data to setData.
 */
package app.user.fragment.listener

import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.MessageListFragment

class MessageListDataObserver(val fragment: MessageListFragment) : Observer<Resp<ArrayList<ResponseMessage>>> {

    override fun onChanged(it: Resp<ArrayList<ResponseMessage>>) {
        if (fragment.page == 1) {
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.fragment_message_recycler_lay).finishRefresh()
            // The data must be non-null; a response without data throws NullPointerException here
            // and below.
            fragment.adapter.update(it.data!!)
        } else {
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.fragment_message_recycler_lay).finishLoadMore()
            fragment.adapter.setData(it.data!!)
        }
    }

}
