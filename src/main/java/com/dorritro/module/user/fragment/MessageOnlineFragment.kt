/*
 * Opens the brand's Facebook or Twitter page when the matching icon is tapped. For each service it
 * first checks whether the official app package is installed. If it is, it builds a deep-link
 * intent for that app. It falls back to the web URL when the package can't be queried or the link
 * has no handler, and it starts the intent only if something resolves it. When the app is missing,
 * it goes straight to the web page.
 */
package com.dorritro.module.user.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R

class MessageOnlineFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_online

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.fragment_message_facebook).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.fragment_message_twitter).setOnClickListener(this)
    }

    override fun onFragmentShown() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?){
        when(v){
            requireView().findViewById<ImageView>(R.id.fragment_message_facebook) -> {
                // AppUtils checks by package name. If the package is installed, the Facebook app
                // link is tried first.
                if(AppUtils.isAppInstalled("com.facebook.katana")){
                    Log.w("123", "facebook已存在")
                    val manager = requireContext().packageManager
                    val openIntent = Intent(Intent.ACTION_VIEW)
                    try {
                        val packageInfo = manager.getPackageInfo("com.facebook.katana", 0)
                        val versionCode = packageInfo.versionCode
                        if (versionCode >= 3002850) {
                            openIntent.data = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/" + "SampleBrandPage")
                        } else {
                            openIntent.data = Uri.parse("fb://page/" + "SampleBrandPage")
                        }
                        // If no activity can handle the chosen app link, the plain web URL
                        // replaces it.
                        if (openIntent.resolveActivity(requireContext().packageManager) == null) {
                            openIntent.data = Uri.parse("https://www.facebook.com/" + "SampleBrandPage")
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Reached if the package is gone between the install check and
                        // getPackageInfo. The intent then falls back to the web URL.
                        openIntent.data = Uri.parse("https://www.facebook.com/" + "SampleBrandPage")
                    }
                    // The intent is started only when it resolves, which avoids
                    // ActivityNotFoundException.
                    if(openIntent.resolveActivity(requireContext().packageManager) != null) {
                        startActivity(openIntent)
                    }
                }else{
                    Log.w("123", "facebook不存在")
                    val browserIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/SampleBrandPage"))
                    startActivity(browserIntent)
                }
            }
            requireView().findViewById<ImageView>(R.id.fragment_message_twitter) -> {
                if(AppUtils.isAppInstalled("com.twitter.android")){
                    Log.w("123", "twitter已存在")
                    var twitterIntent: Intent
                    try {
                        if (requireContext().packageManager.getPackageInfo("com.twitter.android", 0) != null) {
                            twitterIntent = Intent(Intent.ACTION_VIEW)
                            twitterIntent.data =
                                Uri.parse("twitter://user?user_id=" + "000000000000000000")
                            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        } else {
                            twitterIntent = Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.twitter.com/" + "Sample_Brand"))
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w("123", "twitter打开错误:" + e.message)
                        twitterIntent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.twitter.com/" + "Sample_Brand"))
                    }
                    // As with Facebook, the intent is started only when some activity resolves it.
                    if(twitterIntent.resolveActivity(requireContext().packageManager) != null) {
                        startActivity(twitterIntent)
                    }
                }else{
                    Log.w("123", "twitter不存在")
                    // Without the app, the web profile opens directly in whatever handles the
                    // https URL.
                    val browserIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/Sample_Brand"))
                    startActivity(browserIntent)
                }

            }
        }
    }


}
