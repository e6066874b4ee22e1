/*
 * Converts a capacity figure into a whole-number rated capacity for a rating standard. Under "GB",
 * values below 90 are scaled by 8 and larger values fall into fixed steps from 660 up to 1100. Any
 * other standard returns the input truncated to an Int.
 */
package com.dorritro.module.battery.tools

object BatteryTools {
    val capacityFactors = floatArrayOf(1f, 0.826f, 0.826f, 0.826f, 0.826f)
    fun computeRatedCapacity(ratedStandardShow: String, capacityT: Float): Int {
        var ratedCapacityT: Float
        if (ratedStandardShow == "GB") {
            ratedCapacityT = capacityT
            if (capacityT < 90) {
                // For example, 50 becomes 400, and 89.9 becomes 719.2, which is returned as 719.
                ratedCapacityT *= 8f
            } else if (capacityT >= 90 && capacityT < 100) {
                ratedCapacityT = 660f
            } else if (capacityT >= 100 && capacityT < 120) {
                ratedCapacityT = 700f
            } else if (capacityT >= 120 && capacityT < 135) {
                ratedCapacityT = 760f
            } else if (capacityT >= 135 && capacityT < 150) {
                ratedCapacityT = 820f
            } else if (capacityT >= 150 && capacityT < 165) {
                ratedCapacityT = 900f
            } else if (capacityT >= 165 && capacityT < 180) {
                ratedCapacityT = 950f
            } else if (capacityT >= 180 && capacityT < 195) {
                ratedCapacityT = 1000f
            } else if (capacityT >= 195 && capacityT < 200) {
                ratedCapacityT = 1050f
            } else {
                // This covers 200 and above. A NaN input also lands here, because every comparison
                // above is false for NaN.
                ratedCapacityT = 1100f
            }
        } else {
            ratedCapacityT = capacityT
        }
        // toInt truncates toward zero, so fractional capacities under a non-GB standard lose their
        // decimals.
        return ratedCapacityT.toInt()
    }
}
