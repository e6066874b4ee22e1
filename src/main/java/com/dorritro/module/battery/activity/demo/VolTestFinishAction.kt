/*
 * Function0 callback that finishes the given VolTestDemoActivity when invoked.
 */
package com.dorritro.module.battery.activity.demo

/**
 * 关闭页面的回调
 */
class VolTestFinishAction(val mActivity: VolTestDemoActivity) : Function0<Unit> {
    override fun invoke() {
        mActivity.finish()
    }
}
