/*
 * Function object that finishes the host activity of the given fragment.
 */
package com.dorritro.module.battery.activity.system.fragment

/** 关闭当前页面的回调 */
class FinishActivityAction(val fragment: SystemChargingFragment) : () -> Unit {

    override fun invoke() {
        fragment.requireActivity().finish()
    }

}
