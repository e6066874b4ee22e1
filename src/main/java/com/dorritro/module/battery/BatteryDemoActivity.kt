/*
 * Empty activity: onCreate only calls through to AppCompatActivity and sets no content view.
 */
package com.dorritro.module.battery

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class BatteryDemoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
