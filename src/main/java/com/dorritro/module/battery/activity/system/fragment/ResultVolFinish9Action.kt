/*
 * Function object that finishes the given fragment's host activity when invoked.
 */
package com.dorritro.module.battery.activity.system.fragment

class ResultVolFinish9Action(private val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
