package com.dorritro.btmobile.ui.recycler

import android.content.Context

/**
 * Load-more footer: the same spinner and loading text as [HeaderView]. Callers wrap it in SmartRefresh's
 * RefreshFooterWrapper.
 */
class LoadingView(context: Context) : HeaderView(context)
