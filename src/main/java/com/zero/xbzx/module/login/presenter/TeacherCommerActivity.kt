/*
 * Decides where to go after the commercial page. A logged-in user goes to the teacher main screen
 * unless a TeacherLoginActivity is already on top of ActivityStack. Any other user goes to the
 * login screen.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity

class TeacherCommerActivity : CommerActivity() {

    override fun routeByLoginState() {
        if (UserSession.isLoggedIn()) {
            val activity = ActivityStack.getInstance().topActivity
            // If the login screen is already on top, nothing is started, so that screen's own flow
            // continues.
            if (activity !is TeacherLoginActivity) {
                startActivity(Intent(applicationContext, NewTeacherMainActivity::class.java))
            }
        } else {
            startActivity(Intent(applicationContext, TeacherLoginActivity::class.java))
        }
    }
}
