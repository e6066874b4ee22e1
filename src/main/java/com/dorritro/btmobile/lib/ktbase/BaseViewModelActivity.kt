package com.dorritro.btmobile.lib.ktbase

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ui.listener.ActivityErrorObserver
import app.ui.listener.ActivityMessageObserver
import app.ui.listener.ActivityRefreshObserver

/**
 * Base of the pages that get a ViewModel of type VM, which follows this page's lifecycle; its errors, tips and
 * ends of requests are shown by the shared observers.
 */
abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    /**
     * 返回 null 时 viewModel 变量将不会自动初始化，需自行初始化.
     */
    abstract fun getViewModelClass(): Class<VM>?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which runs initView and initData.
        getViewModelClass()?.also {
            viewModel = ViewModelProvider(this).get(it)
            lifecycle.addObserver(viewModel)
            viewModel.error_2.observe(this, ActivityErrorObserver(this))
            viewModel.finally_2.observe(this, ActivityRefreshObserver(this))
            viewModel.tip.observe(this, ActivityMessageObserver(this))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::viewModel.isInitialized) {
            lifecycle.removeObserver(viewModel)
        }
    }
}
