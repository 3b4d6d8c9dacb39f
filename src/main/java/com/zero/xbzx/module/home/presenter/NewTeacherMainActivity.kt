package com.zero.xbzx.module.home.presenter

import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.user.session.UserSession

/** The teacher's main screen. */
class NewTeacherMainActivity : AppCompatActivity() {

    // The entries that the tabs call on their host; the tabs and pages of this screen serve them.
    fun switchToStudyTab() {
    }

    fun openWalletInform() {
    }

    fun openSearchGroup() {
    }

    fun refresh() {
    }

    fun openUserInfo() {
    }

    companion object {
        /** The star enrolment state that the web pages set and read. */
        @JvmStatic
        var joinStarStatus = 0

        /** The signed-in teacher's type; type 1 also earns stars. */
        @JvmStatic
        fun getUserType(): Int = UserSession.getUserType()
    }
}
