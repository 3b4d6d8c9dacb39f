/*
 * Connects the shared code-login fragment to PhoneCodeLoginHandler, so a successful code login
 * saves the user and opens the teacher main screen.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.login.handler.BaseCodeLoginHandler
import com.zero.xbzx.module.login.handler.PhoneCodeLoginHandler
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment

class TeacherLoginCodeFragment : LoginCodeFragment() {


    override fun getDataBinder(): BaseCodeLoginHandler {
        // Each call returns a new handler, and no instance is cached here.
        return PhoneCodeLoginHandler()
    }
}
