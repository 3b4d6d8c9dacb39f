package com.zero.xbzx.module.home.presenter

import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.user.session.UserSession

/** The teacher's main screen. */
class NewTeacherMainActivity : AppCompatActivity() {

    companion object {
        /** The star enrolment state that the web pages set and read. */
        @JvmStatic
        var joinStarStatus = 0

        /** The signed-in teacher's type; type 1 also earns stars. */
        @JvmStatic
        fun getUserType(): Int = UserSession.getUserType()
    }
}
