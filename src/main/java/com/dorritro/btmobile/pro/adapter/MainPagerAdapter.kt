package com.dorritro.btmobile.pro.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorritro.btmobile.pro.fragment.MainBatteryFragment
import com.dorritro.btmobile.pro.fragment.MainBluetoothFragment
import com.dorritro.btmobile.pro.fragment.MainSearchFragment
import com.dorritro.btmobile.pro.fragment.MainSettingFragment

/**
 * The main page's four tabs: 0 Bluetooth device, 1 battery tests, 2 search, 3 settings. Only the current page
 * is resumed, so a page's onResume means it is shown.
 */
class MainPagerAdapter(activity: FragmentActivity, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = 4

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> MainBluetoothFragment()
        1 -> MainBatteryFragment()
        2 -> MainSearchFragment()
        else -> MainSettingFragment()
    }
}
