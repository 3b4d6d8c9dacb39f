package com.zero.xbzx.module.login.view

import android.view.View
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_new_login.*

/** The sign-in page: the phone with a code button, or with a password and the sign-in button. */
class NewLoginView : BaseFragmentView<NewLoginFragment>() {
    override fun getLayoutId(): Int = R.layout.fragment_new_login

    fun showPasswordLogin(password: Boolean) {
        fragment.passwordEt.visibility = if (password) View.VISIBLE else View.GONE
        fragment.loginBtn.visibility = if (password) View.VISIBLE else View.GONE
        fragment.getCodeBtn.visibility = if (password) View.GONE else View.VISIBLE
    }
}
