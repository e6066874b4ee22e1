package com.dorritro.btmobile.lib.ktbase

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.ui.listener.BaseFragmentKeyBlocker
import app.ui.listener.FragmentBackClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.ToastTools
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

/**
 * Base of the app's fragments: inflates [getLayoutId], runs [initViews] once the view exists and
 * [onFragmentShown] each time the page is resumed (a pager resumes only its current page), and offers
 * the shared tips. Fragments register EventBus themselves.
 */
abstract class BaseFragment : Fragment() {

    val TAG: String = javaClass.simpleName
    val handler = Handler(Looper.getMainLooper())
    var toolbarListener: ToolbarListener? = null
    private var tipDialog: TipDialog? = null
    private var loadingDialog: TipDialog? = null

    /** The menu on the right of the page's own title bar (layout fragment_title_bar). */
    val mMenuLay: View get() = requireView().findViewById(R.id.fragment_title_menu)

    /** A click on the page's back or menu icon. */
    interface ToolbarListener {
        fun onToolbarClick()
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()

    /** The page has come into view. */
    open fun onFragmentShown() {}

    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fragment_title_back)?.setOnClickListener(FragmentBackClickListener(this))
        initViews()
    }

    override fun onResume() {
        super.onResume()
        onFragmentShown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        dismissProgress()
        tipDialog?.dismiss()
        tipDialog = null
    }

    /** The icon in the middle of the page's own title bar. */
    fun showTitleIcon(resId: Int) {
        requireView().findViewById<ImageView>(R.id.fragment_title_icon).setImageResource(resId)
    }

    fun showErrorMsg(text: String) {
        ToastTools.showToast(requireContext(), text)
    }

    /** A toast of the text, as BaseActivity.showToast does. */
    fun showSuccessMsg(text: String) {
        ToastTools.showToast(requireContext(), text)
    }

    fun showLoading(text: String) {
        dismissProgress()
        loadingDialog = TipDialog.Builder(requireActivity()).setMessage(text.ifEmpty { getString(R.string.lms_tip_loading) }).create().apply {
            setOnKeyListener(BaseFragmentKeyBlocker.INSTANCE)
            findViewById<View>(R.id.dialog_tip_success_btn)?.visibility = View.GONE
            findViewById<View>(R.id.dialog_tip_progress)?.visibility = View.VISIBLE
            show()
        }
    }

    fun dismissProgress() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** The login is missing or has expired: tells so and goes to the login page. */
    fun showTokenExpiredTip() {
        // Only one tip shows at a time.
        if (tipDialog?.isShowing == true) {
            return
        }
        tipDialog = TipDialog.Builder(requireActivity())
            .setMessage(getString(R.string.http_code401))
            .setPositiveButtonRes(R.string.app_i_known) {
                ARouter.getInstance().build("/user/login").withString("action", "login").navigation()
            }
            .create().apply {
                setOnKeyListener(BaseFragmentKeyBlocker.INSTANCE)
                show()
            }
    }

    /** No tester is connected: offers the tester list. */
    fun showBluetoothConnectTip() {
        TipDialog.Builder(requireActivity())
            .setMessage(getString(R.string.test_no_connection))
            .setNegativeButtonRes(R.string.app_cancel, null)
            .setPositiveButtonRes(R.string.bluetooth_connect_setup) {
                ARouter.getInstance().build("/ble/list/activity").navigation(requireActivity())
            }
            .create().show()
    }
}
