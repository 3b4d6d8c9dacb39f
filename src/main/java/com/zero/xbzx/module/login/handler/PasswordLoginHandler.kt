/*
 * Adds the teacher app's side effects to the password login flow in BasePasswordLoginHandler. It
 * saves the returned user, records one analytics event for each login type, and opens the teacher
 * main screen from the activity it is given.
 */
package com.zero.xbzx.module.login.handler

import android.app.Activity
import android.content.Intent
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.data.UserDataCenter
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo

class PasswordLoginHandler : BasePasswordLoginHandler() {

    /**
     * When info is null, nothing is stored and no error is raised.
     */
    override fun saveUser(info: UserInfo?) {
        if (info != null) {
            UserDataCenter.saveUserInfo(info)
        }
    }

    override fun reportPwdLogin() {
        // The base reporting runs before the app-specific event, so any tracking in the base class
        // is kept.
        super.reportPwdLogin()
        EventTracker.track("loginPwd")
    }

    override fun reportQqLogin() {
        super.reportQqLogin()
        EventTracker.track("loginQQ")
    }

    override fun reportWxLogin() {
        super.reportWxLogin()
        EventTracker.track("loginWX")
    }

    /**
     * When activity is null, no screen is opened. The intent uses the application context but is
     * started from the activity, so it needs no new-task flag.
     */
    override fun enterTeacherMain(activity: Activity?, info: UserInfo?) {
        if (activity != null) {
            activity.startActivity(
                Intent(
                    activity.applicationContext,
                    NewTeacherMainActivity::class.java
                )
            )
        }
    }
}
