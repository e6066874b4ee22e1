/*
 * Exposes one SingleLiveEvent carrying any value, with no other state or logic.
 */
package com.dorritro.module.user.model

import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.utils.SingleLiveEvent

class QRViewModel : BaseViewModel() {

    val ivRefreshResult = SingleLiveEvent<Any>()


}
