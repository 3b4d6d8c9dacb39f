package com.zero.xbzx.module.home.presenter

import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.user.session.UserSession

/** The teacher's main screen. */
class NewTeacherMainActivity : AppCompatActivity() {

    init {
        sessionCount++
    }

    /** The page the main pager shows. */
    fun getCurrentPageIndex(): Int = 0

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

    /** The services tab's question state changed. */
    fun refreshDelegate() {
    }

    companion object {
        /** The star enrolment state that the web pages set and read. */
        @JvmStatic
        var joinStarStatus = 0

        /** The star activity is on (1), as the teacher's rest state reports it. */
        @JvmStatic
        var glo_isShowActivity = 0

        private var sessionCount = 0

        /** The signed-in teacher's type; type 1 also earns stars. */
        @JvmStatic
        fun getUserType(): Int = UserSession.getUserType()

        @JvmStatic
        fun isStarEnabled(): Boolean = glo_isShowActivity == 1

        /** How often the main screen was opened since the app started. */
        @JvmStatic
        fun getSessionCount(): Int = sessionCount
    }
}
