/*
 * Lists the runtime permissions needed for Bluetooth use, which depend on the Android version, and
 * checks that each one is granted against the application context.
 */
package com.dorritro.btmobile.lib.tools

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.XLog

object PermissionTool {

    @JvmStatic
    fun getPermissions(): Array<String> {
        val permissions = mutableListOf<String>()
        // From Android 12 (API 31) on, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime
        // permissions; both branches also request fine and coarse location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        return permissions.toTypedArray()
    }



    @JvmStatic
    fun hasAllPermissions(): Boolean {
        // Stops at the first permission that is not granted, so the warning does not name which
        // one is missing; true means every entry from getPermissions() is granted.
        for (permission in getPermissions()) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                XLog.w("缺少蓝牙授权")
                return false
            }
        }
        return true
    }
}
