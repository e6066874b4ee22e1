/*
 * Declares the native filter entry points: Version, Init and sample Input.
 */
package com.dorritro.btmobile.pro.jni.btmobile.so

object ibmfilter {

    @JvmStatic
    external fun Version():String

    @JvmStatic
    external fun Init()

    @JvmStatic
    external fun Input(num:Int, data:FloatArray)
}
