/*
 * Immutable configuration record in which every field, versionNo included, is a non-null String,
 * so equality compares all eight texts exactly.
 */
package com.dorritro.btmobile.lib.bean.response

data class SoftConfig(
    val displayPositionName: String,
    val forcedUpgradeFlagName: String,
    val mnemonics: String,
    val packageLang: String,
    val softCode: String,
    val softName: String,
    val softType: String,
    val versionNo: String
)
