package com.zero.xbzx.module.login.view

import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_login_code.*

/** The code page: the phone, the code, and the button that sends a code (again after a minute). */
class LoginCodeView : BaseFragmentView<LoginCodeFragment>() {
    override fun getLayoutId(): Int = R.layout.fragment_login_code

    fun startCountdown(seconds: Int) {
        if (ActivityUtils.isUnavailable(fragment)) return
        fragment.sendCodeTv.isEnabled = seconds <= 0
        fragment.sendCodeTv.text = if (seconds <= 0) "重新获取验证码" else "${seconds}s后重新获取"
        if (seconds > 0) fragment.sendCodeTv.postDelayed({ startCountdown(seconds - 1) }, 1000)
    }
}
