/*
 * Registered with ARouter at /router/DegradeHandler: when a route cannot be resolved, onLost logs
 * the postcard path as an error, and init does nothing.
 */
package com.dorritro.btmobile.lib.config.router

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.elvishew.xlog.XLog

@Route(path = "/router/DegradeHandler")
class DegradeServiceImpl : DegradeService {

    override fun onLost(context: Context?, postcard: Postcard?) {
        XLog.e(postcard!!.path)
    }

    override fun init(context: Context?) {
    }

}
