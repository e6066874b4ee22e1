/*
 * Message center with three tabs: message list, online, and phone. A custom tab view receives the
 * three titles, and each selection sets the ViewPager's current page. The inner pager adapter
 * creates the matching fragment per position and takes its page count from its own title array, so
 * the tab labels and pages must stay in the same order. The adapter field is assigned in initView
 * before anything reads it.
 */
package com.dorritro.module.user

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dorritro.btmobile.lib.ktbase.BaseActivity
import com.dorritro.btmobile.ui.AppTabSecondView
import com.dorritro.module.user.fragment.MessageListFragment
import com.dorritro.module.user.fragment.MessageOnlineFragment
import com.dorritro.module.user.fragment.MessagePhoneFragment

import kotlinx.android.synthetic.main.activity_message.*

@Route(path = "/setting/message")
class MessageActivity : BaseActivity() {
    override fun initView() {
        setTitleText(R.string.message_msg)
        val fragmentManager = supportFragmentManager
        adapter = MessagePagerAdapter(this, fragmentManager)
        message_viewpager.adapter = adapter
        // With only three pages, a limit of 3 keeps every page's fragment alive once created.
        message_viewpager.offscreenPageLimit = 3
        message_tab.run {
            initData(
                getString(R.string.message_msg),
                getString(R.string.message_online),
                getString(R.string.message_phone)
            )
            // Marks the first tab to match the ViewPager's initial page 0.
            updateSelection(0)
            setOnItemListener(object : AppTabSecondView.OnItemListener {
                override fun onItemSelected(position: Int) {
                    message_viewpager.currentItem = position
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initData() {

    }
    lateinit var adapter: MessagePagerAdapter
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state,
    // while the other pages stay started.
    inner class MessagePagerAdapter(context: Context, fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private var titles: Array<String> = arrayOf()

        init {
            titles = arrayOf(
                context.getString(R.string.message_msg),
                context.getString(R.string.message_online),
                context.getString(R.string.message_phone)
            )
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet. Every
         * index from 2 upward yields the phone fragment.
         */
        override fun getItem(i: Int): Fragment {
            return when (i) {
                0 -> MessageListFragment()
                1 -> MessageOnlineFragment()
                else -> MessagePhoneFragment()
            }
        }

        /**
         * The count comes from the title array, so it is 3.
         */
        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
