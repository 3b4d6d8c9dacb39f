package com.zero.xbzx.module.login.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment
import com.zero.xbzx.teacher.R

/**
 * The sign-in screen: pages stacked in mainContent over the sign-in page (loginFragment), and
 * fragmentStack listing them. The subclass makes the pages and sets the title bar for each; back
 * goes to handleBack.
 */
open class LoginActivity : AppCompatActivity() {
    val fragmentStack: MutableList<Fragment> = ArrayList()
    lateinit var loginFragment: NewLoginFragment
    var loginCodeFragment: LoginCodeFragment? = null
    var bindPhoneFragment: BindPhoneFragment? = null
    var settingPasswordFragment: CreatePasswordFragment? = null

    /** Lays the page over the top one, with the title bar of an inner page (resetTitleBar). */
    fun showFragment(fragment: Fragment?) {
        fragment ?: return
        supportFragmentManager.beginTransaction().hide(fragmentStack.last())
            .add(R.id.mainContent, fragment).addToBackStack(null).commit()
        fragmentStack.add(fragment)
        resetTitleBar()
    }

    open fun handleBack() {
        finish()
    }

    open fun showBindPhone(bundle: Bundle?) {
    }

    open fun showSettingPassword(bundle: Bundle?) {
    }

    open fun showLoginCode(bundle: Bundle?) {
    }

    open fun resetTitleBar() {
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        handleBack()
    }
}
