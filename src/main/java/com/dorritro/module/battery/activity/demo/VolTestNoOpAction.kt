/*
 * Singleton Function0 callback; invoking it has no effect at all.
 */
package com.dorritro.module.battery.activity.demo

/**
 * 不做任何处理的回调
 */
object VolTestNoOpAction : Function0<Unit> {
    override fun invoke() {}
}
