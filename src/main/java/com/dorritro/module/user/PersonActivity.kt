/*
 * Two-tab personal settings screen. A tab bar and a non-swiping pager show a basics fragment and a
 * preferences fragment, and the tab listener moves the pager to match the tab. The save button
 * saves nothing itself: it posts a PersonSendEvent on the default EventBus with code 1 or 2,
 * depending on which tab is selected. Launching with the "Tab" extra set to "Preferences" opens
 * the second page.
 */
package com.dorritro.module.user

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.AppTabView
import com.dorritro.btmobile.ui.widget.NoScrollViewPager
import com.dorritro.module.user.fragment.PersonSystemFragment
import com.dorritro.module.user.fragment.PersonUserFragment
import org.greenrobot.eventbus.EventBus

/**
 * 个人中心
 */
@Route(path = "/setting/person")
class PersonActivity : BaseActivity(), View.OnClickListener {

    private lateinit var pagerAdapter: PersonPagerAdapter

    override fun initView() {
        setTitleText(R.string.setting_person)
        pagerAdapter = PersonPagerAdapter(this, supportFragmentManager)
        findViewById<View>(R.id.person_save).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.person_viewpager).adapter = pagerAdapter
        findViewById<AppTabView>(R.id.person_tab).setTabTexts(getString(R.string.person_basics),
            getString(R.string.app_preferences), 0
        )
        findViewById<AppTabView>(R.id.person_tab).setOnItemListener(object :
            AppTabView.OnItemListener {
            override fun onItemSelected(position: Int) {
                findViewById<NoScrollViewPager>(R.id.person_viewpager).setCurrentItem(position)
            }
        })
        // Needs the launching intent to carry an extras bundle, because the !! throws without one;
        // a bundle with no "Tab" entry keeps the first page.
        if (intent.extras!!.getString("Tab") == "Preferences") {
            findViewById<NoScrollViewPager>(R.id.person_viewpager).setCurrentItem(1)
            findViewById<AppTabView>(R.id.person_tab).selectItem(1)
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_person

    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.person_save)) {
            // Tab position 0 posts code 1 (basics); any other position posts code 2 (preferences).
            if (findViewById<AppTabView>(R.id.person_tab).selectPosition == 0) {
                EventBus.getDefault().post(PersonSendEvent(1))
            } else {
                EventBus.getDefault().post(PersonSendEvent(2))
            }
        }
    }

    /**
     * The page count comes from titles, so titles and getItem's two-way branch must change
     * together. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the
     * resumed state.
     */
    inner class PersonPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(
        fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        private var titles: Array<String> = arrayOf(
            context.getString(R.string.person_basics), context.getString(R.string.app_preferences)
        )

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            // Position 0 gives the user fragment; every other position gives the system fragment,
            // with a new instance each time the adapter asks.
            return if (position == 0) PersonUserFragment() else PersonSystemFragment()
        }

        override fun getCount(): Int {
            return titles.size
        }
    }

}
