/*
 * A generic base fragment that gets its view model of the class named by the subclass from
 * ViewModelProvider and attaches it to the fragment's lifecycle. Once the activity is created, it
 * wires the view model's error, finally and tip LiveData to observers tied to the view's
 * lifecycle. The view model is detached from the lifecycle in onDestroy. It also shows a message
 * dialog and a single tip dialog, whose reference is dropped when the view is destroyed.
 */
package com.dorritro.btmobile.lib.ktbase

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import app.ui.listener.BaseViewModelFragmentKeyBlocker
import app.ui.listener.FragmentErrorObserver
import app.ui.listener.FragmentMessageObserver
import app.ui.listener.FragmentRefreshObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.btmobile.lib.widget.dialog.TipDialog

abstract class BaseViewModelFragment<VM : BaseViewModel> : BaseFragment() {

    private val pageName = this.javaClass.simpleName

    lateinit var viewModel: VM
    private var tipDialog2: TipDialog? = null
    private val viewCache2 = mutableMapOf<Int, View>()

    /**
     * 返回 null 时 viewModel 变量将不会自动初始化，需自行初始化.
     */
    abstract fun getViewModelClass(): Class<VM>?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is assigned before super.onViewCreated runs, so it exists by the time
        // onActivityCreated registers the LiveData observers.
        getViewModelClass()?.also {
            // With the fragment as owner, the provider returns the instance already in the
            // fragment's store for this class if there is one, so the view model outlives
            // configuration changes.
            viewModel = ViewModelProvider(this).get(it)
            // This observes the fragment lifecycle rather than the view lifecycle, which is why it
            // is removed in onDestroy and not in onDestroyView.
            lifecycle.addObserver(viewModel)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment's view is the owner, so these observers are removed when its view is
        // destroyed.
        viewModel.error_2.observe(viewLifecycleOwner, FragmentErrorObserver(this))
        viewModel.finally_2.observe(viewLifecycleOwner, FragmentRefreshObserver(this))
        viewModel.tip.observe(viewLifecycleOwner, FragmentMessageObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because viewModel stays uninitialized when getViewModelClass returns
        // null and the subclass never sets it.
        if (this::viewModel.isInitialized) {
            (lifecycle as LifecycleRegistry).removeObserver(viewModel)
        }
    }

    open fun showMsgDialog(text : String, requestUrl: String) {
        MsgDialog.Builder(requireContext())
            .setMessage(text)
            .setImageId(R.drawable.ic_tip_error_svg)
            .create().show()
    }

    fun showTipDialog(str: String) {
        // A tip already on screen blocks a second one, so repeated calls do not stack dialogs.
        if (tipDialog2?.isShowing == true) {
            return
        }
        TipDialog.Builder(requireActivity())
            .setMessage(str)
            .setPositiveButtonRes(R.string.app_i_known) {
                // Confirming the tip opens the "/user/login" route with action set to "login".
                ARouter.getInstance().build("/user/login")
                    .withString("action","login").navigation()
            }
            .create().apply {
                // The reference is kept so the showing check above and onDestroyView can reach
                // this dialog.
                tipDialog2 = this
                setOnKeyListener(BaseViewModelFragmentKeyBlocker.INSTANCE)
            }.show()
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // The dialog is dismissed and cleared together with the view, so the window is not left
        // attached to a destroyed view.
        tipDialog2?.dismiss()
        tipDialog2 = null
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    open fun onRetry(){

    }
}
