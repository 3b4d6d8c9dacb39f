/*
 * Extends the shared splash screen with teacher-app routing. A commercial page opens
 * TeacherCommerActivity. Otherwise the guide, the main screen or the login screen is chosen, in
 * that order of priority, and the splash screen finishes either way.
 */
package com.zero.xbzx.module.login.presenter

import android.content.Intent
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity

class TeacherSplashActivity : SplashActivity() {

    /**
     * The CommerInfo is passed on under the extra key "commerInfo" and may be null. The splash
     * screen finishes, so back from the commercial page does not return to it.
     */
    override fun openCommerPage(commerInfo: CommerInfo?) {
        super.openCommerPage(commerInfo)
        val intent = Intent(applicationContext, TeacherCommerActivity::class.java)
        ActivityUtils.putExtras(intent, "commerInfo" to commerInfo)
        startActivity(intent)
        finish()
    }


    override fun routeAfterSplash() {
        super.routeAfterSplash()

        // The guide takes priority over login state: while showGuide is set, even a logged-in user
        // sees the guide first.
        if (showGuide) {
            startActivity(Intent(applicationContext, GuideActivity::class.java))
        } else if (UserSession.isLoggedIn()) {
            val activity = ActivityStack.getInstance().topActivity
            if (activity !is TeacherLoginActivity) {
                startActivity(Intent(applicationContext, NewTeacherMainActivity::class.java))
            }
        } else {
            startActivity(Intent(applicationContext, TeacherLoginActivity::class.java))
        }
        // The splash screen finishes in every branch, including when no screen was started because
        // the login activity was already on top.
        finish()
    }

}
