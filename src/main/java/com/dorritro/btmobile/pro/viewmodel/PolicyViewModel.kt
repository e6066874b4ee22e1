/*
 * Fetches a statement page URL for a caller-chosen type and emits it once through statementUrl.
 * getUrl maps the type, calls the repository inside launchUI, and posts a value only when the
 * response carries data.
 */
package com.dorritro.btmobile.pro.viewmodel

import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.http.repository.AppRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class PolicyViewModel : BaseViewModel() {

    private val repository = AppRepository()

    val statementUrl = SingleLiveEvent<String>()

    fun getUrl(urlType: Int) {
        // A failed request goes to error_2, so the page shows its bundled statement.
        launchUI {
            //转换为接口的类型
            val type = when (urlType) {
                // For example, urlType 2 is sent as 4, and any value other than 1 to 3 is sent as
                // 1.
                1 -> 6
                2 -> 4
                3 -> 13
                else -> 1
            }
            val response = repository.getStatementUrl(type)
            val data = response.data
            // A null data leaves statementUrl untouched, so observers receive nothing.
            if (data != null) {
                val url = data.pageUrl
                statementUrl.value = url
            }
        }
    }
}
