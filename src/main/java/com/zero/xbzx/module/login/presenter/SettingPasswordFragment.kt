/*
 * Connects the shared password-creation fragment to SetPasswordHandler, so that after saving, the
 * user goes to the teacher main screen.
 */
package com.zero.xbzx.module.login.presenter

import com.zero.xbzx.module.login.handler.BaseSetPasswordHandler
import com.zero.xbzx.module.login.handler.SetPasswordHandler
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment

class SettingPasswordFragment : CreatePasswordFragment() {

    override fun getDataBinder(): BaseSetPasswordHandler {
        // Each call returns a new handler, and no instance is cached here.
        return SetPasswordHandler()
    }
}
