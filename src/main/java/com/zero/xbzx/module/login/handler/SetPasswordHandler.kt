/*
 * Adds the teacher app's side effects to the set-password flow in BaseSetPasswordHandler. It saves
 * the user and then opens the main screen from the top activity in ActivityStack when that
 * activity is alive. Otherwise it starts the main screen from the application context as a new
 * task.
 */
package com.zero.xbzx.module.login.handler

import android.content.Intent
import com.zero.xbzx.App
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.data.UserDataCenter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.login.model.UserInfo

class SetPasswordHandler : BaseSetPasswordHandler() {

    override fun saveUser(info: UserInfo?) {
        if (info != null) {
            UserDataCenter.saveUserInfo(info)
        }
    }

    override fun enterTeacherMainOrRestart() {
        val activity = ActivityStack.getInstance().topActivity
        // An exception from this first keepOnly is only printed, so navigation to the main screen
        // still goes ahead.
        try {
            ActivityStack.getInstance().keepOnly(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Alive branch: the main screen is launched from the current activity, which is then
        // finished. Other branch: no usable activity exists, so the application context is used.
        if (ActivityUtils.isActivityAlive(activity)) {
            ActivityStack.getInstance().keepOnly(activity)
            ActivityStack.getInstance().trimStack()
            activity.startActivity(
                Intent(
                    activity.applicationContext,
                    NewTeacherMainActivity::class.java
                )
            )
            activity.finish()
        } else {
            ActivityStack.getInstance().trimStack()
            val intent = Intent(App.getInstance().getContext(), NewTeacherMainActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.getInstance().getContext().startActivity(intent)
        }
    }
}
