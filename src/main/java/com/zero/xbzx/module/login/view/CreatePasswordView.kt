package com.zero.xbzx.module.login.view

import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment
import com.zero.xbzx.teacher.R

/** The set-password page: the new password and its button. */
class CreatePasswordView : BaseFragmentView<CreatePasswordFragment>() {
    override fun getLayoutId(): Int = R.layout.fragment_create_password
}
