/*
 * Fold step that merges coroutine contexts: it drops any existing entry with the element's key,
 * adds the element, and moves the continuation interceptor to the end.
 */
package com.google.android.material.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object `ManufacturerUtils$2` : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    public override operator fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        val context2 = acc.minusKey(element.key)
        if (context2 == EmptyCoroutineContext) {
            return element
        }
        // the interceptor, if present, is always kept as the last element
        val interceptor = context2[ContinuationInterceptor] ?: return context2 + element
        // Example: acc = [A, Interceptor], element B gives [A, B, Interceptor].
        val context = context2.minusKey(ContinuationInterceptor)
        return if (context == EmptyCoroutineContext) {
            element + interceptor
        }
        else {
            context + element + interceptor
        }
    }
}
