/*
 * Response body carrying car types, makes, models and years as string arrays.
 */
package com.dorritro.btmobile.lib.bean.response

data class ResponseCarBrandBody(
        val carType: Array<String>,
        val make: Array<String>,
        val model: Array<String>,
        val year: Array<String>
)
