/*
 * Connects the shared login fragment to PasswordLoginHandler, so its login results are saved and
 * routed as the teacher app expects.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.login.handler.BasePasswordLoginHandler
import com.zero.xbzx.module.login.handler.PasswordLoginHandler
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment

class LoginFragment : NewLoginFragment() {
    override fun getDataBinder(): BasePasswordLoginHandler {
        // Each call returns a new handler, and no instance is cached here.
        return PasswordLoginHandler()
    }
}
