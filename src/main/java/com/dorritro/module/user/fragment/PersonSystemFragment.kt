/*
 * Lets the user change the app language, date format and time-zone display, holding edits in
 * fields until a PersonSendEvent with action 2 saves them. initViews loads stored values, fills
 * the views, attaches listeners and registers with EventBus, and onDestroyView unregisters. On
 * save, date format and zone go to SPUtils first; a changed language then routes to a main page
 * with the new index, while an unchanged one only shows a success message.
 */
package com.dorritro.module.user.fragment

import android.content.Context
import android.content.res.Resources
import android.preference.PreferenceManager
import android.text.TextUtils
import com.blankj.utilcode.util.ScreenUtils
import app.user.fragment.listener.PersonSystemCheckedListener
import app.user.fragment.listener.PersonSystemDateFormatClickListener
import app.user.fragment.listener.PersonSystemLanguageClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R
import com.dorritro.btmobile.lib.R as LibR
import kotlinx.android.synthetic.main.fragment_person_system.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.TimeZone

class PersonSystemFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_person_system
    /**
     * Position of the saved language code in the array built in initViews; the save handler
     * compares it with languagePosition to detect a language change.
     */
    var languageIndex = INITIAL_VALUE

    /**
     * Runs on the main thread so it can touch views and show messages; only action 2 is handled
     * and any other action does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getClickEvent(event: PersonSendEvent) {
        when (event.action) {
            2 -> {
                // Writes only when the edit differs from the stored value, whose default
                // yyyy/MM/dd matches the one used in initViews.
                if (dateFormat != SPUtils.getInstance().getString("date_format", "yyyy/MM/dd")) {
                    SPUtils.getInstance().put("date_format", dateFormat)
                }
                if (showTimeZone != SPUtils.getInstance().getBoolean("zone", true)) {
                    // With the switch on, the device zone's short standard-time name is stored for
                    // display; off stores a fixed GMT+00:00 label.
                    var name = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
                    if (showTimeZone) {
                        SPUtils.getInstance().put("show_one", name)
                        SPUtils.getInstance().put("zone", true)
                    } else {
                        SPUtils.getInstance().put("show_one", "GMT+00:00")
                        SPUtils.getInstance().put("zone", false)
                    }
                }

                // Date format and zone were already saved above, so an unchanged language ends
                // with the success message alone.
                if (languagePosition == languageIndex) {
                    showSuccessMsg(getString(R.string.person_update_success))
                    return
                }
                SPUtils.getInstance().put("is_language_success", true)
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                val densityDpi = Resources.getSystem().displayMetrics.densityDpi
                // screen diagonal in inches; 7 and above opens the landscape main page
                val tabletSize = Math.sqrt(
                    Math.pow(screenWidth.toDouble(), 2.0) + Math.pow(screenHeight.toDouble(), 2.0)
                ) / densityDpi >= 7.0
                // Example: 1080x1920 pixels at 480 dpi gives about 2203 pixels of diagonal,
                // roughly 4.6 inches, so the portrait route /app/main is chosen.
                var phoneSize: String = if (tabletSize) {
                    "/app/main/land"
                } else {
                    "/app/main"
                }
                // The target page receives action recreate and the picked language position under
                // select_lan.
                ARouter.getInstance().build(phoneSize)
                    .withString("action", "recreate")
                    .withInt("select_lan", languagePosition).navigation()
            }
        }
    }

    override fun initViews() {
        // Paired with the unregister in onDestroyView, so save events reach the fragment only
        // while its views exist.
        EventBus.getDefault().register(this)
        dateFormat = SPUtils.getInstance().getString("date_format", "yyyy/MM/dd")
        showTimeZone = SPUtils.getInstance().getBoolean("zone", true)
        person_language_edit.text = getLanguage(requireContext())
        person_date_format_edit.text = dateFormat
        person_zone_switch.isChecked = showTimeZone
        person_language_update_text.setOnClickListener(PersonSystemLanguageClickListener(this))
        person_date_format_update_text.setOnClickListener(PersonSystemDateFormatClickListener(this))
        person_zone_switch.setOnCheckedChangeListener(PersonSystemCheckedListener(this))
        setZoneStatus(person_zone_switch.isChecked)
        // The loop counts entries until the saved code matches, so de gives 3; an empty or unknown
        // code runs past the end and gives 10.
        val language = arrayOf("en","ru","ja","de","fr","pt","es","it","zh_CN","zh_TW")
        languageIndex = INITIAL_VALUE
        for (item in language) {
            val boolean = TextUtils.equals(item, PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("language", "")!!)
            if (boolean) {
                break
            } else {
                languageIndex++
            }
        }
        // Starting both equal means the save handler sees no language change until a row is
        // picked.
        languagePosition = languageIndex
    }

    /**
     * Replaced in initViews; the listeners in this package assign languagePosition and dateFormat,
     * and getClickEvent reads them when saving.
     */
    var languagePosition = -1
    var dateFormat = ""
    var showTimeZone = false

    /**
     * Display name of the saved app language, English when unknown
     */
    private fun getLanguage(context: Context): String {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "")!!
        return when (language) {
            "en" -> context.getString(LibR.string.english)
            "ru" -> context.getString(LibR.string.russian)
            "ja" -> context.getString(LibR.string.japanese)
            "de" -> context.getString(LibR.string.deutsch)
            "fr" -> context.getString(LibR.string.french)
            "pt" -> context.getString(LibR.string.portugues)
            "es" -> context.getString(LibR.string.espanol)
            "it" -> context.getString(LibR.string.italian)
            "zh_CN" -> context.getString(LibR.string.china)
            "zh_TW" -> context.getString(LibR.string.china_tw)
            else -> context.getString(LibR.string.english)
        }
    }

    /**
     * 设置时区
     */
    fun setZoneStatus(boolean: Boolean) {
        TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        Calendar.getInstance().timeZone.id
        // Only the zone label changes here; nothing is stored until the save event.
        val state = if (boolean) "ON" else "OFF"
        person_zone_edit.text = state
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onFragmentShown() {

    }
}
