/*
 * Always navigates to the landscape main route with action "logout", whatever the screen size.
 */
package com.dorritro.btmobile.lib.widget

import com.alibaba.android.arouter.launcher.ARouter

val UserPopupLogoutTip: () -> Unit = {
    ARouter.getInstance()
        .build(
            "/app/main/land"
        )
        .withString("action", "logout")
        .navigation()
}
