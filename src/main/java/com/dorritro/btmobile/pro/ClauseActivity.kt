package com.dorritro.btmobile.pro

import android.widget.Button
import android.widget.TextView
import app.ui.activity.listener.ClauseAgreeListener
import app.ui.activity.listener.ClauseExitListener
import app.ui.activity.listener.ClausePolicyOneListener
import app.ui.activity.listener.ClausePolicyTwoListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.ktbase.BaseActivity
import java.util.Calendar

@Route(path = "/app/clause")
class ClauseActivity : BaseActivity() {

    companion object {
        const val defaultValue = 0
    }

    /**
     * 初始化View
     */
    override fun initView() {
        // The year comes from the device calendar, so the range "2020-<year>" passed into the
        // version_year string moves forward with the current year without any code change.
        val year = Calendar.getInstance()[Calendar.YEAR]

        findViewById<TextView>(R.id.clause_year_txt).text = getString(R.string.version_year, "2020-$year")
        findViewById<Button>(R.id.clause_agree_btn).setOnClickListener(ClauseAgreeListener(this))
        findViewById<Button>(R.id.clause_disagree_btn).setOnClickListener(ClauseExitListener(this))
        findViewById<TextView>(R.id.clause_title).setOnClickListener(ClausePolicyOneListener(this))
        findViewById<TextView>(R.id.clause_item).setOnClickListener(ClausePolicyTwoListener(this))
    }

    /**
     * 初始化数据
     */
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clause
    }
}
