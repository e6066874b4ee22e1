package com.dorritro.btmobile.lib.ktbase

import android.content.Context
import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.ui.listener.BackClickListener
import app.ui.listener.BleListClickListener
import app.ui.listener.MessageSettingClickListener
import app.ui.listener.UserPopupClickListener
import app.ui.listener.BaseActivityKeyBlocker
import app.ui.listener.UpgradeTipObserver
import app.ui.listener.RecreateRunnable
import com.blankj.utilcode.util.LanguageUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.viewmodel.VersionViewModel
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.tools.AppLanguageUtils
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's pages: the title bar above the page's own layout, EventBus registration (every page hears
 * the tester's disconnect), the open-activity list of [BaseApplication], and the shared tips, toasts and dialogs.
 */
abstract class BaseActivity : AppCompatActivity() {

    val tag: String = javaClass.simpleName
    val handler = Handler(Looper.getMainLooper())
    lateinit var mContext: Context
    var rxPermissions: RxPermissions? = null
    var toolbarListener: ToolbarListener? = null
    /** false: this page handles the tester's disconnect itself (the search page), so [disConnected] isn't called. */
    var baseCheckEnabled = true
    val versionViewModel = viewModels<VersionViewModel>()

    var titleBar: View? = null
    var toolbarLayout: View? = null
    var toolbarIcon: ImageView? = null
    var leftIcon: ImageView? = null
    var rightIcon: ImageView? = null
    var shareIcon: ImageView? = null
    var anchorView: View? = null
    private var titleText: TextView? = null
    private var titleLogo: ImageView? = null
    private var tipDialog: TipDialog? = null
    private var loadingDialog: TipDialog? = null

    /** A click on the title bar's back or menu icon. */
    interface ToolbarListener {
        fun onToolbarClick()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun attachBaseContext(newBase: Context) {
        // The page language is the one BaseApplication applies: the default preferences' "language".
        val language = PreferenceManager.getDefaultSharedPreferences(newBase).getString("language", "")!!
        super.attachBaseContext(newBase)
        // An override, not a wrapped context: a wrapped one hides the page from services that need it (printing).
        applyOverrideConfiguration(AppLanguageUtils.createLocaleContext(newBase, language).resources.configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        BaseApplication.getInstance().activities.add(this)
        rxPermissions = RxPermissions(this)
        setContentView(R.layout.activity_base)
        titleBar = findViewById(R.id.base_title_bar)
        toolbarLayout = titleBar
        leftIcon = findViewById(R.id.base_title_back)
        toolbarIcon = findViewById(R.id.base_title_icon)
        rightIcon = toolbarIcon
        shareIcon = findViewById(R.id.base_title_share)
        anchorView = findViewById(R.id.base_title_user)
        titleText = findViewById(R.id.base_title_text)
        titleLogo = findViewById(R.id.base_title_logo)
        leftIcon!!.setOnClickListener(BackClickListener(this))
        // The tablet pages' title bar also has the tester list, the messages and the user menu.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleExtraView().visibility = View.VISIBLE
            findViewById<View>(R.id.base_title_ble).setOnClickListener(BleListClickListener(this))
            findViewById<View>(R.id.base_title_message).setOnClickListener(MessageSettingClickListener(this))
            anchorView!!.setOnClickListener(UserPopupClickListener(this))
        }
        toolbarIcon!!.setOnClickListener { toolbarListener?.onToolbarClick() }
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        EventBus.getDefault().register(this)
        versionViewModel.value.updateLiveData.observe(this, UpgradeTipObserver(this))
        initView()
        initData()
    }

    override fun onDestroy() {
        dismissLoading()
        tipDialog?.dismiss()
        tipDialog = null
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        BaseApplication.getInstance().activities.remove(this)
    }

    /** Called when the tester's connection is lost (BluetoothConnectEvent 602). */
    open fun disConnected() {}

    open fun onRetry() {}

    fun setTitleText(@StringRes resId: Int) = setTitleText(getString(resId))

    fun setTitleText(text: String) {
        titleText!!.visibility = View.VISIBLE
        titleLogo!!.visibility = View.GONE
        titleText!!.text = text
    }

    fun setTitleLogo(resId: Int) {
        titleText!!.visibility = View.GONE
        titleLogo!!.visibility = View.VISIBLE
        titleLogo!!.setImageResource(resId)
    }

    fun titleBarView(): View = titleBar!!

    fun getTitleLeftView(): View = leftIcon!!

    fun getTitleRightView(): View = findViewById(R.id.base_title_right)

    fun titleExtraView(): View = findViewById(R.id.base_title_extra)

    // Its JVM name differs from the property's setter, which has the same signature.
    @JvmName("applyToolbarListener")
    fun setToolbarListener(listener: ToolbarListener) {
        toolbarListener = listener
    }

    fun showToast(@StringRes resId: Int) = showToast(getString(resId))

    fun showToast(text: String) {
        ToastTools.showToast(this, text)
    }

    fun showErrorMsg(text: String) = showToast(text)

    fun showLoading(text: String) {
        dismissLoading()
        loadingDialog = TipDialog.Builder(this).setMessage(text.ifEmpty { getString(R.string.lms_tip_loading) }).create().apply {
            setOnKeyListener(BaseActivityKeyBlocker.INSTANCE)
            findViewById<View>(R.id.dialog_tip_success_btn)?.visibility = View.GONE
            findViewById<View>(R.id.dialog_tip_progress)?.visibility = View.VISIBLE
            show()
        }
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun dismissProgress() = dismissLoading()

    /** Shows a request's error; pages override it to react to a failed request. */
    open fun showMsgDialog(text: String, requestUrl: String) {
        MsgDialog.Builder(this)
            .setMessage(text)
            .setImageId(R.drawable.ic_tip_error_svg)
            .create().show()
    }

    /** The login has expired or is missing: tells so and goes to the login page. */
    fun showTipDialog(text: String) {
        // Only one tip shows at a time.
        if (tipDialog?.isShowing == true) {
            return
        }
        tipDialog = TipDialog.Builder(this)
            .setMessage(text)
            .setPositiveButtonRes(R.string.app_i_known) {
                ARouter.getInstance().build("/user/login").withString("action", "login").navigation()
            }
            .create().apply {
                setOnKeyListener(BaseActivityKeyBlocker.INSTANCE)
                show()
            }
    }

    fun showLoginTip(text: String) = showTipDialog(text)

    /** No tester is connected: offers the tester list. */
    fun showBluetoothConnectTip() {
        TipDialog.Builder(this)
            .setMessage(getString(R.string.test_no_connection))
            .setNegativeButtonRes(R.string.app_cancel, null)
            .setPositiveButtonRes(R.string.bluetooth_connect_setup) {
                ARouter.getInstance().build("/ble/list/activity").navigation(this)
            }
            .create().show()
    }

    /**
     * The page's launch action: "logout" (sent by the menus' and the profile's logout) signs out and opens the
     * login page; "recreate" applies a newly chosen language. The action is removed once handled, because the main pages call this on every onStart.
     */
    open fun handleIntent(intent: Intent) {
        if (TextUtils.equals("logout", intent.getStringExtra("action"))) {
            intent.removeExtra("action")
            UserInfoManager.getInstance().logout()
            ARouter.getInstance().build("/user/login").withString("action", "logout").navigation(this)
        } else if (TextUtils.equals("recreate", intent.getStringExtra("action"))) {
            // Sent by the preferences' save with a new language: select_lan is a position in their
            // language list (PersonSystemFragment's order). The page comes back in that language.
            intent.removeExtra("action")
            val codes = arrayOf("en", "ru", "ja", "de", "fr", "pt", "es", "it", "zh_CN", "zh_TW")
            val language = codes[intent.getIntExtra("select_lan", 0)]
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language", language).apply()
            LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(language), null)
            handler.post(RecreateRunnable(this))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothConnectEvent(event: BluetoothConnectEvent) {
        if (event.eventType == 602 && baseCheckEnabled) {
            disConnected()
        }
    }
}
