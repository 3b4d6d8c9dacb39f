package com.zero.xbzx.module.login.presenter.fragment

import com.zero.xbzx.module.login.presenter.LoginActivity

/**
 * After a QQ or WeChat sign-in (arguments "type", "openId") that no account holds yet: a phone and
 * its code bind one, and the sign-in page's handler goes on with it.
 */
class BindPhoneFragment : LoginCodeFragment() {

    override fun submit(phone: String, code: String) {
        val args = requireArguments()
        (activity as LoginActivity).loginFragment.bindPhone(args.getString("type")!!, args.getString("openId")!!, phone, code)
    }
}
