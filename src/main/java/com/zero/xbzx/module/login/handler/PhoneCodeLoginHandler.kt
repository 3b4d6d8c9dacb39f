/*
 * Adds the teacher app's side effects to the phone-code login flow in BaseCodeLoginHandler. It
 * saves the returned user and tracks the login event. To enter the main screen, it takes the top
 * activity from ActivityStack, trims the stack around it, starts NewTeacherMainActivity, and then
 * finishes that activity.
 */
package com.zero.xbzx.module.login.handler

import android.content.Intent
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.data.UserDataCenter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo

class PhoneCodeLoginHandler : BaseCodeLoginHandler() {

    override fun saveUser(info: UserInfo?) {
        if (info != null) {
            UserDataCenter.saveUserInfo(info)
        }
    }

    override fun reportPhoneCodeLogin() {
        super.reportPhoneCodeLogin()
        EventTracker.track("loginPhoneCode")
    }

    override fun enterTeacherMain(info: UserInfo?) {
        val activity = ActivityStack.getInstance().topActivity
        // If the top activity is already finished, navigation stops here and the main screen is
        // not opened.
        if (ActivityUtils.isFinished(activity)) {
            return
        }
        // These ActivityStack calls run before the main screen starts, so they act on the stack
        // while this activity is still on top.
        ActivityStack.getInstance().keepOnly(activity)
        ActivityStack.getInstance().trimStack()
        ActivityStack.getInstance().keepOnly(activity)
        ActivityStack.getInstance().trimStack()
        activity.startActivity(
            Intent(
                activity.applicationContext,
                NewTeacherMainActivity::class.java
            )
        )
        // Finishing after startActivity takes the login screen off the back stack behind the main
        // screen.
        activity.finish()
    }
}
