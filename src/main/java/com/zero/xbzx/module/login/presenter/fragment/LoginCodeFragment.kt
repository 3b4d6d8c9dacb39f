/*
 * The code sign-in page. When it opens with a phone argument, it fills in that phone and sends a
 * code to it. After that, each tap on the send or sign-in button checks the fields before acting.
 * The callback of sendCode starts the view's 60-second countdown. The countdown keeps the send
 * button disabled until it reaches zero. Sign-in goes through submit, which subclasses such as
 * BindPhoneFragment override to use the phone and code in another way.
 */
package com.zero.xbzx.module.login.presenter.fragment

import android.view.View
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.login.handler.BaseCodeLoginHandler
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment.Companion.checkPhone
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment.Companion.fail
import com.zero.xbzx.module.login.view.LoginCodeView
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_login_code.*

/** The code page: sends a code to the phone of argument "phone" at once, and signs in with it. */
open class LoginCodeFragment : AppBaseFragment<LoginCodeView, BaseCodeLoginHandler>(), View.OnClickListener {

    override fun getViewDelegateClass(): Class<LoginCodeView> = LoginCodeView::class.java

    override fun getDataBinder(): BaseCodeLoginHandler = BaseCodeLoginHandler()

    override fun initData() {
        ActivityUtils.setOnClickListeners(this, sendCodeTv, codeLoginBtn)
        val phone = arguments?.getString("phone")
        if (phone != null) {
            phoneEt.setText(phone)
            mBinder.sendCode(phone) { mViewDelegate.startCountdown(60) }
        }
    }

    override fun onClick(view: View) {
        val phone = phoneEt.text.toString().trim()
        val code = codeEt.text.toString().trim()
        if (view.id == R.id.sendCodeTv) {
            if (checkPhone(phone)) mBinder.sendCode(phone) { mViewDelegate.startCountdown(60) }
        } else if (checkPhone(phone) && (code.matches(Regex("\\d{6}")) || fail("请输入6位验证码"))) {
            submit(phone, code)
        }
    }

    protected open fun submit(phone: String, code: String) {
        mBinder.loginByCode(phone, code)
    }
}
