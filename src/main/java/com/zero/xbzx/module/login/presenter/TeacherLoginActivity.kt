/*
 * Hosts the teacher login flow. onCreate puts LoginFragment at the bottom of fragmentStack. The
 * show* methods display the code-login, bind-phone and set-password fragments through
 * showFragment, creating each one on first use, and set the title bar for that screen. handleBack
 * and onClick read the top entry of fragmentStack to decide what the back icon and the right title
 * do. The right title's text and visibility change with each screen: it can switch between
 * password and code login, or skip password setup.
 */
package com.zero.xbzx.module.login.presenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.TitleBarLayout

class TeacherLoginActivity : LoginActivity(), View.OnClickListener {

    /**
     * findViewById runs on every access, so this is only usable after setContentView in onCreate.
     */
    private val titleView get() = findViewById<TitleBarLayout>(R.id.titleView)

    /**
     * Back handling. If only the login fragment remains, back switches a root login to code login,
     * or otherwise finishes the activity. With more entries, back removes the top entry and
     * restores the title bar for it. For example, [login, code] becomes [login] and the fragment
     * manager pops its back stack.
     */
    override fun handleBack() {
        // handleBack never removes the last entry, so fragmentStack keeps at least LoginFragment.
        if (fragmentStack.size == 1) {
            if (loginFragment.isRootLogin()) {
                loginFragment.switchToCodeLogin()
                titleView.leftIconView.visibility = View.GONE
                titleView.rightTitleView.visibility = View.VISIBLE
                titleView.rightTitleView.text = "密码登录"
            } else {
                finish()
            }
        } else if (fragmentStack.size > 0) {
            val fragment = fragmentStack.removeAt(fragmentStack.size - 1)
            if (fragment == loginCodeFragment) {
                // Clearing the cached field makes the next showLoginCode build a new fragment with
                // the new bundle.
                loginCodeFragment = null
                titleView.leftIconView.visibility = View.GONE
                titleView.rightTitleView.visibility = View.VISIBLE
            } else if (fragment == bindPhoneFragment) {
                bindPhoneFragment = null
                titleView.leftIconView.visibility = View.GONE
                titleView.rightTitleView.visibility = View.VISIBLE
            } else if (fragment == settingPasswordFragment) {
                // The fragment handles its own back and the method returns before popBackStack.
                // The entry has already been removed from fragmentStack at this point.
                settingPasswordFragment!!.handleBack()
                return
            }
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * The bundle is applied only when the fragment is first created; a reused instance keeps its
     * earlier arguments.
     */
    override fun showBindPhone(bundle: Bundle?) {
        if (bindPhoneFragment == null) {
            bindPhoneFragment = BindPhoneFragment()
            bindPhoneFragment!!.arguments = bundle
        }
        showFragment(bindPhoneFragment)
        // The net result is a visible back icon and a hidden right title.
        titleView.leftIconView.visibility = View.GONE
        titleView.rightTitleView.visibility = View.GONE
        titleView.leftIconView.visibility = View.VISIBLE
    }

    /**
     * After an is_update_pwd request, the right title is hidden. Otherwise it shows a skip action,
     * which onClick sends to skipSetting. The back icon is hidden in both cases.
     */
    override fun showSettingPassword(bundle: Bundle?) {
        if (settingPasswordFragment == null) {
            settingPasswordFragment = SettingPasswordFragment()
            settingPasswordFragment!!.arguments = bundle
        }
        showFragment(settingPasswordFragment)

        titleView.leftIconView.visibility = View.GONE
        // If the bundle is null or has no is_update_pwd key, the check is false, so the skip
        // action is shown.
        if (bundle != null && bundle.getBoolean("is_update_pwd", false)) {
            titleView.rightTitleView.visibility = View.GONE
        } else {
            titleView.rightTitleView.visibility = View.VISIBLE
            titleView.rightTitleView.text = "稍后设置"
        }
    }

    /**
     * Code login shows the back icon, which leads back to the login fragment, and hides the right
     * title.
     */
    override fun showLoginCode(bundle: Bundle?) {
        if (loginCodeFragment == null) {
            loginCodeFragment = TeacherLoginCodeFragment()
            loginCodeFragment!!.arguments = bundle
        }
        showFragment(loginCodeFragment)
        titleView.leftIconView.visibility = View.VISIBLE
        titleView.rightTitleView.visibility = View.GONE
    }

    override fun resetTitleBar() {
        titleView.leftIconView.visibility = View.VISIBLE
        titleView.rightTitleView.visibility = View.GONE
    }

    /**
     * Only the back icon and the right title are handled. The third registered view has the id
     * R.id.text, which matches neither branch, so clicks on it do nothing here.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.leftIconView) {
            handleBack()
        } else if (id == R.id.rightTitleView) {
            // This is safe from an empty-list error because fragmentStack always holds
            // LoginFragment after onCreate.
            val fragment = fragmentStack[fragmentStack.size - 1]
            if (fragment === loginFragment) {
                // The label always names the mode the user can switch to: "密码登录" during code login
                // and "手机验证码登录" during password login.
                if (loginFragment.isPasswordLogin()) {
                    loginFragment.switchToCodeLogin()
                    titleView.rightTitleView.text = "密码登录"
                } else {
                    loginFragment.switchToPasswordLogin()
                    titleView.rightTitleView.text = "手机验证码登录"
                }
            } else if (fragment === settingPasswordFragment) {
                settingPasswordFragment!!.skipSetting()
            } else if (fragment === bindPhoneFragment) {
                // On the bind-phone screen, the right title acts like the back icon.
                handleBack()
            }
        }
    }

    /**
     * The order matters: setContentView must come before any titleView access. LoginFragment is
     * also added to mainContent and recorded as the first fragmentStack entry before any other
     * screen can be shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The initial state has no back icon and offers a switch to password login.
        titleView.leftIconView.visibility = View.GONE
        titleView.rightTitleView.text = "密码登录"
        loginFragment = LoginFragment()
        supportFragmentManager.beginTransaction().add(R.id.mainContent, loginFragment).commit()
        fragmentStack.add(loginFragment)
        ActivityUtils.setOnClickListeners(
            this,
            titleView.leftIconView,
            titleView.rightTitleView,
            findViewById<TextView>(R.id.text)
        )
    }
}
