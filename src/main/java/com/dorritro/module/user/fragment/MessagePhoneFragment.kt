/*
 * Shows a phone contact screen whose image and text each get a click helper built with this
 * fragment. dialPhone opens the dialer with a fixed number.
 */
package com.dorritro.module.user.fragment

import android.content.Intent
import app.user.fragment.listener.MessagePhoneClickListener
import app.user.fragment.listener.MessagePhoneClickListenerAlt
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R

class MessagePhoneFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_phone

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.phone_tag_img).setOnClickListener(MessagePhoneClickListener(this))
        requireView().findViewById<TextView>(R.id.phone_content_text).setOnClickListener(MessagePhoneClickListenerAlt(this))
    }

    override fun onFragmentShown() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses the DIAL action, which opens the dialer with the tel: number filled in but places no
     * call, so no call permission is needed.
     */
    fun dialPhone() {
        val phoneIntent = Intent("android.intent.action.DIAL")
        val data: Uri = Uri.parse("tel:" + "15550100123")
        phoneIntent.data = data
        startActivity(phoneIntent)
    }

    companion object{
        val INITIAL_STATE = 0
    }

}
