package com.zero.xbzx.module.login.presenter.fragment

import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.login.handler.BaseSetPasswordHandler
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment.Companion.fail
import com.zero.xbzx.module.login.view.CreatePasswordView
import kotlinx.android.synthetic.main.fragment_create_password.*

/** Sets the password of a user who signed in by code; the user may also set it later. */
open class CreatePasswordFragment : AppBaseFragment<CreatePasswordView, BaseSetPasswordHandler>() {

    override fun getViewDelegateClass(): Class<CreatePasswordView> = CreatePasswordView::class.java

    override fun getDataBinder(): BaseSetPasswordHandler = BaseSetPasswordHandler()

    override fun initData() {
        savePasswordBtn.setOnClickListener {
            val password = newPasswordEt.text.toString()
            if (password.matches(Regex("[A-Za-z0-9]{6,16}")) || fail("请设置6-16位字母或数字的密码")) {
                mBinder.setPassword(password)
            }
        }
    }

    /** The user is signed in already: back goes on into the app, as "set later" does. */
    fun handleBack() {
        skipSetting()
    }

    fun skipSetting() {
        mBinder.enterTeacherMainOrRestart()
    }
}
