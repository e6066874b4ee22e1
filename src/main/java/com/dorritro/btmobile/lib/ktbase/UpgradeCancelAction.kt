package com.dorritro.btmobile.lib.ktbase

import com.blankj.utilcode.util.SPUtils

/**
 * "Cancel" in the new-version prompt: no new prompt today (VersionViewModel reads version_check_date).
 */
class UpgradeCancelAction private constructor() : () -> Unit {
    override fun invoke() {
        SPUtils.getInstance().put("version_check_date", System.currentTimeMillis())
    }

    companion object {
        val instance = UpgradeCancelAction()
    }
}
