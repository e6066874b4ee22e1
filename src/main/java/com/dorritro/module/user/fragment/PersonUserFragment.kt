/*
 * Shows the user's nickname, password and email, and saves only the fields that changed when a
 * PersonSendEvent with action 1 arrives over EventBus. onResume reloads the stored nickname and
 * password as baselines and puts back any unsaved edits that onPause captured in name and pass.
 * The new password and its verification code come back from UpdatePasswordActivity through
 * onActivityResult. The save picks one of three PersonViewModel updates, and their results reach
 * the three LiveData observers bound in initViews. updateResultAndExit shows a success dialog
 * whose button routes to a main screen with a logout action.
 */
package com.dorritro.module.user.fragment

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.user.fragment.listener.PersonUserClearObserver
import app.user.fragment.listener.PersonUserNicknameObserver
import app.user.fragment.listener.PersonUserRefreshObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.common.SharedManager
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.ktbase.BaseViewModelFragment
import com.dorritro.btmobile.lib.widget.dialog.MsgDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.UpdatePasswordActivity
import com.dorritro.module.user.model.PersonViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonUserFragment : BaseViewModelFragment<PersonViewModel>(),View.OnClickListener {

    /**
     * Baselines refreshed on every onResume; getClickEvent compares the fields with them to decide
     * which update to send.
     */
    private var saveNickname = ""       //最初昵称
    private var savePassword = ""       //最初密码
    /**
     * Hold the field texts across pause and resume; onPause, getClickEvent and onActivityResult
     * write them.
     */
    var name = ""               //昵称
    var pass = ""               //密码
    /**
     * Only onActivityResult sets this, so it stays empty unless a password came back from
     * UpdatePasswordActivity; every password update sends it.
     */
    private var verifyCode = ""         //验证码

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    override fun onFragmentShown() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person_user
    }

    override fun getViewModelClass(): Class<PersonViewModel> {
        return PersonViewModel::class.java
    }

    /**
     * Runs on the main thread and only handles action 1; any other action is ignored.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    fun getClickEvent(personSendEvent: PersonSendEvent) {
        //保存设置
        if (personSendEvent.action == 1) {
            // When logged out, a 401 tip is shown and nothing is sent, but the container's focus
            // flags are still reset as on the normal path.
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                showTipDialog(getString(R.string.http_code401))
                requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusable = false
                requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusableInTouchMode = true
                return
            }
            name = requireView().findViewById<EditText>(R.id.person_name_edit).text.toString()
            pass = requireView().findViewById<EditText>(R.id.person_password_edit).text.toString()
            //判断昵称和密码是否被修改
            when {
                // The both-changed case must come first, or the name-only branch would catch it
                // and drop the password. Example: "Ann" to "Bo" plus a new password calls
                // updateNamePass; "Ann" to "Bo" alone calls updateName.
                !TextUtils.equals(pass, savePassword) && !TextUtils.equals(name, saveNickname) -> {
                    showLoading(getString(R.string.person_update_tip))
                    viewModel.apply {
                        updateNamePass(name, pass, verifyCode)
                    }
                }
                !TextUtils.equals(name, saveNickname) -> {
                    showLoading(getString(R.string.person_update_tip))
                    viewModel.apply {
                        updateName(name)
                    }
                }
                !TextUtils.equals(pass, savePassword) -> {
                    showLoading(getString(R.string.person_update_tip))
                    viewModel.apply {
                        updatePass(pass, verifyCode)
                    }
                }
                else -> {
                    // Nothing differs from the baselines, so no request is made and success is
                    // reported straight away.
                    Log.w("123","没有内容变化,不需要更改")
                    showSuccessMsg(getString(R.string.person_update_success))

                }
            }
            requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusable = false
            requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusableInTouchMode = true
        }
    }

    override fun initViews() {
        // Registration here is paired with unregister in onDestroyView; the observers below are
        // tied to viewLifecycleOwner, so they stop with the view.
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.person_name_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.person_password_btn).setOnClickListener(this)

        viewModel.apply {
            updateNameResult.observe(viewLifecycleOwner,PersonUserNicknameObserver(this@PersonUserFragment))
            updatePassResult.observe(viewLifecycleOwner,PersonUserRefreshObserver(this@PersonUserFragment))
            updateNamePassResult.observe(viewLifecycleOwner,PersonUserClearObserver(this@PersonUserFragment))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 100 matches the launch in onClick; 200 is the result code this screen expects.
        // Missing extras become empty strings.
        if (requestCode == 100 && resultCode == 200) {
            pass = data?.getStringExtra("pass") ?: ""
            verifyCode = data?.getStringExtra("code") ?: ""

            // Because pass now differs from savePassword, the next onResume keeps this value
            // instead of the stored one.
            requireView().findViewById<EditText>(R.id.person_password_edit).setText(pass)
        }
    }

    override fun onClick(v: View) {
        when (v){
            // Clears and enables the nickname field and opens the keyboard, but only while logged
            // in.
            requireView().findViewById<ImageView>(R.id.person_name_btn) -> {
                //判断账号是否退出
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    showTokenExpiredTip()
                    return
                }
                requireView().findViewById<EditText>(R.id.person_name_edit).setText("")
                requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = true
                KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.person_name_edit))
            }
            requireView().findViewById<ImageView>(R.id.person_password_btn) -> {
                // A missing login_type counts as "user"; for any other type the password button
                // does nothing.
                val loginType = SPUtils.getInstance().getString("login_type", "user")
                if (TextUtils.equals("user", loginType)) {//仅 user 登录类型可修改密码
                    // Locks the nickname field and hides the keyboard before the login check and
                    // the launch.
                    requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
                    if(KeyboardUtils.isSoftInputVisible(requireActivity())) {
                        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.person_name_edit))
                    }

                    //判断账号是否退出
                    if (!UserInfoManager.getInstance().isLoggedIn()) {
                        showTokenExpiredTip()
                        return
                    }
                    startActivityForResult(
                        Intent(requireContext(),UpdatePasswordActivity::class.java),
                        100
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume rewrites both fields from stored values, so the current texts are saved here to
        // survive a pause.
        name = requireView().findViewById<EditText>(R.id.person_name_edit).text.toString()
        pass = requireView().findViewById<EditText>(R.id.person_password_edit).text.toString()
    }

    override fun onResume() {
        super.onResume()
        // A non-empty edit that differs from the stored value wins. Example: stored "Ann", name
        // "Bo" shows "Bo"; name "" or "Ann" shows "Ann". The password follows the same rule.
        saveNickname = SPUtils.getInstance().getString("nickname", "")
        savePassword = SharedManager.getPassword()
        //如果当前昵称和原来的昵称不相同,赋值

        if (!TextUtils.equals(saveNickname, name) && !TextUtils.equals("", name)) {
            requireView().findViewById<EditText>(R.id.person_name_edit).setText(name)

        } else {
            requireView().findViewById<EditText>(R.id.person_name_edit).setText(saveNickname)
        }
        if (!TextUtils.equals(savePassword, pass) && !TextUtils.equals("",  pass)){
            requireView().findViewById<EditText>(R.id.person_password_edit).setText(pass)
        } else {
            requireView().findViewById<EditText>(R.id.person_password_edit).setText(savePassword)
        }
        //显示邮箱地址
        if (UserInfoManager.getInstance().isLoggedIn()) {
            // The email line shows the stored username only while logged in, otherwise it is
            // blank.
            requireView().findViewById<TextView>(R.id.person_email_edit).text = SharedManager.getUsername()
        } else {
            requireView().findViewById<TextView>(R.id.person_email_edit).text = ""
        }
        //默认设置不可编辑
        requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
        // Both fields stay disabled until a button enables them.
        requireView().findViewById<EditText>(R.id.person_password_edit).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusable = false
        requireView().findViewById<LinearLayout>(R.id.person_user_lay).isFocusableInTouchMode = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only locks the fields; their text and the name and pass values are unchanged.
     */
    fun disableInputs() {
        requireView().findViewById<EditText>(R.id.person_name_edit).isEnabled = false
        requireView().findViewById<EditText>(R.id.person_password_edit).isEnabled = false
    }

    fun updateResultAndExit() {
        // Closes the progress that showLoading opened in getClickEvent before the dialog appears.
        dismissProgress()
        disableInputs()
        val builder = MsgDialog.Builder(requireContext())
        builder.setMessageRes(R.string.tip_save_success)
        builder.imageRes = R.drawable.ic_tip_success_svg
        builder.setListener(object : MsgDialog.OnClickListener {
            override fun onClick(dialog: DialogInterface) {
                val router = ARouter.getInstance()
                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()
                // The diagonal in inches is sqrt(w² + h²) / densityDpi. Example: 1200×1920 px at
                // 240 dpi gives sqrt(5126400) ≈ 2264.1, and 2264.1 / 240 ≈ 9.43, which is at least
                // 7, so the land route is used.
                val densityDpi = Resources.getSystem().displayMetrics.densityDpi
                //屏幕对角线不小于 7 英寸时进入横屏主页
                val isLand = Math.sqrt(Math.pow(screenHeight.toDouble(), 2.0) + Math.pow(screenWidth.toDouble(), 2.0)) / densityDpi >= 7.0
                when(isLand){
                    // Both routes pass action=logout; only the path differs.
                    true -> router.build("/app/main/land").withString("action", "logout").navigation()
                    false -> router.build("/app/main").withString("action", "logout").navigation()
                }
            }
        })
        builder.create().show()
    }

}
