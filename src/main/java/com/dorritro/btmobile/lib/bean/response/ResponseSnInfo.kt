/*
 * Mutable holder whose fields all have defaults, so it is built with no arguments.
 */
package com.dorritro.btmobile.lib.bean.response

import java.util.ArrayList

class ResponseSnInfo {
    var total = 0
    var current = 0
    /**
     * Starts empty and its type does not allow null.
     */
    var records = arrayListOf<Record>()
    /**
     * Every string defaults to empty and every Int to zero, so unset fields read as blank, not
     * null.
     */
    class Record {
        var maxUpdateVersion = ""
        var smallSeries = ""
        var maxVersionSoftId = 0
        var publishTime = ""
        var downloadLanguage = ""
        var sn = ""
        var productModel = ""
        var maxVersion = ""
        var sku = ""
        var softCode = ""
        var effectiveTime = ""
        var maxUpdateVersionSoftId = 0
        var queryTime = ""
        var softName = ""
        var smallSeriesId = 0
        var softCodeSmallSeriesId = 0
        var softCodeProductModelId = 0
    }
}
