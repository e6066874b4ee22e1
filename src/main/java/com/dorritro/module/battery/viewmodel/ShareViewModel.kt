/*
 * Holds the share result LiveData and starts a screen share. It asks RxPermissions for the
 * read-external-storage permission and hands the grant outcome to a ShareResultConsumer built from
 * the activity and the screen bean.
 */
package com.dorritro.module.battery.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import app.share.ShareResultConsumer

import com.tbruyelle.rxpermissions2.RxPermissions
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.btmobile.lib.ktbase.BaseViewModel

class ShareViewModel : BaseViewModel(){


    /**
     * Observers read share outcomes here; requestShareScreen itself does not post to it.
     */
    val shareResult = MutableLiveData<ShareResultBean>()
    fun requestShareScreen(activity: FragmentActivity, bean: ScreenBean, viewId: Int = 0, code: Int = 4) {
        val rxPermissions = RxPermissions(activity
        )
        rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE")
            .subscribe(ShareResultConsumer(activity, bean))
    }


}
