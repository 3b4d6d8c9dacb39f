package com.zero.xbzx.module.home.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.config.AppConfigHolder
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.module.common.presenter.SearchGroupActivity
import com.zero.xbzx.module.common.presenter.WalletInformActivity
import com.zero.xbzx.module.home.view.NewTeacherMainView
import com.zero.xbzx.module.online.TeacherPresenter
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity
import com.zero.xbzx.teacher.R

/** The teacher's main screen: the bottom tabs of NewTeacherMainView, their pages and entries. */
class NewTeacherMainActivity : AppBaseActivity<NewTeacherMainView, TeacherPresenter>() {

    override fun getViewDelegateClass(): Class<NewTeacherMainView> = NewTeacherMainView::class.java

    override fun getDataBinder(): TeacherPresenter = TeacherPresenter()

    override fun bindEventListener() {
        mViewDelegate.initTabs()
        val tabs = AppConfigHolder.config.tab
        val pages = mapOf(
            R.id.onLineTab to tabs.online, R.id.fl_course to tabs.course, R.id.studyIv to tabs.study,
            R.id.rlTogetherTab to tabs.together, R.id.myTab to tabs.my
        )
        for ((id, tab) in pages) {
            findViewById<View>(id).setOnClickListener { viewPager().currentItem = tab.index }
        }
        // Posted once the pager has laid out its pages, so the online tab hears it.
        viewPager().post {
            EventBus.getInstance().post(EventMessage("show_recommend_event", ConfigStore.getBoolean("is_show_recommend", true)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("main_screen", Context.MODE_PRIVATE)
        sessionCount = prefs.getInt("session_count", 0) + 1
        prefs.edit().putInt("session_count", sessionCount).apply()
    }

    private fun viewPager(): ViewPager = findViewById(R.id.viewPager)

    fun getCurrentPageIndex(): Int = viewPager().currentItem

    fun switchToStudyTab() {
        mViewDelegate.selectStudyTab(true)
    }

    fun openWalletInform() {
        startActivity(Intent(this, WalletInformActivity::class.java))
    }

    fun openSearchGroup() {
        startActivity(Intent(this, SearchGroupActivity::class.java))
    }

    fun openUserInfo() {
        startActivity(Intent(this, UserInfoActivity::class.java))
    }

    /** The warm-heart dialog, with the activity's counts as the server has them now. */
    fun refresh() {
        mViewDelegate.showWarmHeartDialog()
        mBinder.loadWarmHeart()
    }

    /** The tabs show the page again, after the question list changed its state. */
    fun refreshDelegate() {
        mViewDelegate.updateTabSelection(getCurrentPageIndex())
    }

    companion object {
        /** The star enrolment state that the web pages set and read. */
        @JvmStatic
        var joinStarStatus = 0

        /** The star activity's state that the question list shows. */
        @JvmStatic
        var showStarActivity = 0

        private var sessionCount = 0

        /** The signed-in teacher's type; type 1 also earns stars. */
        @JvmStatic
        fun getUserType(): Int = UserSession.getUserType()

        /** The star activity shows (the server's rest state says so). */
        @JvmStatic
        fun isStarEnabled(): Boolean = showStarActivity == 1

        /** How many times the main screen has been opened on this device. */
        @JvmStatic
        fun getSessionCount(): Int = sessionCount
    }
}
