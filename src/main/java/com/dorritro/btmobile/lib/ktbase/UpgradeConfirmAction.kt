package com.dorritro.btmobile.lib.ktbase

import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.dorritro.lms.sdk.LMS

/**
 * "Update" in the new-version prompt: hands over to the login SDK's app update (store flow or the app's web page),
 * which needs the SDK's own version check first.
 */
class UpgradeConfirmAction(private val owner: Activity) : () -> Unit {
    override fun invoke() {
        LMS.getInstance().checkAppUpdate { LMS.getInstance().startUpdateApp(owner, AppUtils.getAppVersionCode()) }
    }
}
