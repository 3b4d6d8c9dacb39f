/*
 * Drives the online home tab: a pull-to-refresh page of banner, action list, teacher ranking,
 * recommended courses, subjects and certification entry, loaded through the presenter and shown by
 * the view delegate. initData wires the views and the refresh listener, then registers seven
 * event-bus listeners that reload or redraw parts of the page when named events are posted;
 * onDestroyView unregisters the same seven. Visibility changes and onResume start or stop the
 * banner's turning. Tap handlers route to certification, subject, training and host-activity
 * screens depending on the user's teacher and certification state.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.view.View
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.data.FileDownloader
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.view.OnlineFragmentView
import com.zero.xbzx.module.online.OnlinePresenter
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity
import com.zero.xbzx.module.usercenter.h5.H5Urls
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.fragment_online.*

class OnlineFragment : AppBaseFragment<OnlineFragmentView, OnlinePresenter>(), View.OnClickListener {

    // Set by setUserVisibleHint and read in onResume, so the banner is restarted only while this
    // tab is shown.
    private var userVisible = false
    private var lastRefreshTime = 0L
    // Reloads the tutor subjects whenever the subject-change event is posted; the event's
    // parameters are ignored.
    private val subjectChangeListener = object : EventListener {
        override fun onEvent(event: EventMessage?) {
            mBinder.loadTutorSubject()
        }

        override fun getEventName(): String =
            "event_ability_subject_change"
    }
    
    // Same reload as subjectChangeListener, triggered by the test status event instead.
    private val testStatusListener = object : EventListener {
        override fun onEvent(event: EventMessage?) {
            mBinder.loadTutorSubject()
        }

        override fun getEventName(): String =
            "receive_test_status"
    }

    private val recommendListener = object : EventListener {

        override fun onEvent(event: EventMessage?) {
            // Acts only when the first parameter is a Boolean: true loads recommended courses,
            // false hides the course layout, and either value also sets the content padding. A
            // null event or a missing, empty or non-Boolean parameter list leaves the page
            // untouched.
            event?.params?.takeIf { it.isNotEmpty() }?.get(0)?.let {
                if (it is Boolean) {
                    if (it) {
                        mBinder.loadRecommendCourses()
                    } else {
                        courseLayout.visibility = View.GONE
                    }
                    mViewDelegate.setContentPadding(it)
                }
            }
        }

        override fun getEventName(): String =
            "show_recommend_event"
    }

    private val userInfoListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            // The Boolean's value is not read; its presence alone triggers a certification check,
            // college when the user is not certified and career when certified, the same choice
            // refreshContent makes.
            if (event.params.isNotEmpty() && event.params[0] is Boolean) {
                if (!UserSession.isCertified()) {
                    mBinder.checkCollegeCertification()
                } else {
                    mBinder.checkCareerCertification()
                }
            }
        }

        override fun getEventName(): String =
            "user_info_has_changed"
    }

    private val testResultListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            // Refreshes the training entry and redraws the identity-auth card from the current
            // certification status.
            mViewDelegate.updateTrainEntry()
            mViewDelegate.refreshIdentityAuth(UserSession.certifyStatus())
        }

        override fun getEventName(): String =
            "receive_test_result"
    }

    private val trainEvaluateListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            mViewDelegate.updateTrainEntry()
        }

        override fun getEventName(): String =
            "event_train_evaluate_change"
    }

    private val courseItemListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            if (event.params != null && event.params.isNotEmpty()) {
                // The first parameter is cast to Course, and that course's status is updated in
                // the course list view.
                val course = event.params[0] as Course
                mViewDelegate.updateCourseStatus(course)
            }
        }

        override fun getEventName(): String =
            "course_item_update"
    }

    override fun getViewDelegateClass(): Class<OnlineFragmentView> = OnlineFragmentView::class.java

    override fun getDataBinder(): OnlinePresenter = OnlinePresenter()

    private fun refreshContent() {
        // The counter is reset and the request total set before any load starts. A teacher gets 5:
        // tutor subjects plus slideshow, actions, rank list and one certification check. Anyone
        // else gets 4 because the subject request is skipped.
        mBinder.resetFinishedCount()
        // Defaults to true when the config holds no value, so the padding for a shown recommend
        // area applies unless the flag is stored as false.
        val isShowRecommend = ConfigStore.getBoolean("is_show_recommend", true)
        if (UserSession.isTeacher()) {
            mBinder.setTotalRequests(5)
            mBinder.loadTutorSubject()
        } else {
            mBinder.setTotalRequests(4)
        }

        mBinder.loadSlideshowList()
        mBinder.loadActionList()
        mViewDelegate.setContentPadding(isShowRecommend)
        mBinder.loadTeacherRankList()
        if (!UserSession.isCertified()) {
            mBinder.checkCollegeCertification()
        } else {
            mBinder.checkCareerCertification()
        }
        // Marks the page as loaded, which lets later visibility changes and onResume start the
        // banner.
        isLoaded = true
        mViewDelegate.setContentPadding(isShowRecommend)
    }

    override fun initData() {
        // The callback passed to initViews loads a study group by the item's taskId, and only when
        // groups are enabled for the user.
        mViewDelegate.initViews {
            if (UserSession.isGroupEnabled())
                mBinder.loadStudyGroup(it.taskId)
        }
        // Only pull-down refresh is used; every pull resets lastRefreshTime and reruns
        // refreshContent.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            lastRefreshTime = 0
            refreshContent()
        }
        refreshLayout.autoRefresh()
        // Every listener registered here must also be unregistered in onDestroyView; adding one
        // here means adding it there too.
        EventBus.getInstance().register(subjectChangeListener)
        EventBus.getInstance().register(courseItemListener)
        EventBus.getInstance().register(testStatusListener)
        EventBus.getInstance().register(userInfoListener)
        EventBus.getInstance().register(recommendListener)
        EventBus.getInstance().register(testResultListener)
        EventBus.getInstance().register(trainEvaluateListener)
        ActivityUtils.setOnClickListeners(
            this,
            changeSubjectTv,
            goAuthTv,
            questionnaireBgView,
            goVideoBgView,
            searchGroupList,
            warmIv,
            messageIv, headIv, cardPositiveIv, cardReverseIv
        )
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as fast clicks are ignored entirely, before any routing.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v) {
            changeSubjectTv -> {
                // Teachers edit their current subjects, with the adapter's collected values and
                // edit mode passed as extras; others go to the join-teacher screen with no extras.
                if (UserSession.isTeacher()) {
                    val params = arrayOf(
                        "subject_result_values" to mViewDelegate.getSubjectAdapter()?.collectSubjectValues(),
                        "is_edit" to true
                    )
                    val intent = Intent(context, TeacherSubjectManagerActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    startActivity(intent)
                } else {
                    val params = arrayOf<Pair<String, Any>>()
                    val intent = Intent(context, JoinTeacherActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    startActivity(intent)
                }
                EventTracker.track("onlineReplaceSubject")
            }
            goAuthTv, cardReverseIv, cardPositiveIv -> {
                //跳转教师认证
                if (UserSession.isTeacher()) {
                    if (!UserSession.isCertified()) {
                        if (UserSession.certifyStatus() > 0) {
                            val params = arrayOf<Pair<String, Any>>()
                            val intent = Intent(context, CertificatingResultActivity::class.java)
                            ActivityUtils.putExtras(intent, *params)
                            startActivity(intent)
                        } else {
                            val params = arrayOf<Pair<String, Any>>()
                            val intent = Intent(context, HStudentCertificatingActivity::class.java)
                            ActivityUtils.putExtras(intent, *params)
                            startActivity(intent)
                        }
                    } else {
                        if (UserSession.certifyStatus() > 0) {
                            val params = arrayOf<Pair<String, Any>>()
                            val intent = Intent(context, CertificatingResultActivity::class.java)
                            ActivityUtils.putExtras(intent, *params)
                            startActivity(intent)
                        } else {
                            val params = arrayOf<Pair<String, Any>>()
                            val intent = Intent(context, TeacherCertificatingActivity::class.java)
                            ActivityUtils.putExtras(intent, *params)
                            startActivity(intent)
                        }
                    }
                } else {
                    val params = arrayOf("type" to 2)
                    val intent = Intent(context, JoinTeacherActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    startActivity(intent)
                }
            }
            questionnaireBgView -> {
                // Any status other than 1 opens the training test page. At 1, the host is switched
                // to its study tab instead, if it is a NewTeacherMainActivity.
                if (EvaluationStatus.status() != 1) {
                    val params = arrayOf("intent_key_for_web_view" to H5Urls.TRAIN_TEST_URL)
                    val intent = Intent(context, WebActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    startActivity(intent)
                } else {
                    if (activity is NewTeacherMainActivity) {
                        (activity as NewTeacherMainActivity).switchToStudyTab()
                    }
                }
                EventTracker.track("onlineTrainTest")
            }
            goVideoBgView -> {
                FileDownloader.playVideo(
                    "http://im.tutorhub.example/official/gangqianpeixun.m4v",
                    activity as AppBaseActivity<*, *>
                )
                EventTracker.track("onlineTrainVideo")
            }
            messageIv -> {
                // The message, search, refresh and avatar entries all delegate to a
                // NewTeacherMainActivity host; under another activity type these taps do nothing.
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).openWalletInform()
                }
            }
            searchGroupList -> {
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).openSearchGroup()
                }
            }
            warmIv -> {
                (activity as? NewTeacherMainActivity)?.refresh()
            }
            headIv -> {
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).openUserInfo()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The seven listeners are unregistered before super tears down the view, so later events
        // do not call into this fragment's presenter or views.
        EventBus.getInstance().unregister(subjectChangeListener)
        EventBus.getInstance().unregister(testStatusListener)
        EventBus.getInstance().unregister(userInfoListener)
        EventBus.getInstance().unregister(recommendListener)
        EventBus.getInstance().unregister(testResultListener)
        EventBus.getInstance().unregister(trainEvaluateListener)
        EventBus.getInstance().unregister(courseItemListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the banner on resume only while the tab is visible and its content has been
        // loaded.
        if (userVisible && isLoaded) {
            if (ActivityUtils.isNotNull(mViewDelegate.getBanner())) {
                mViewDelegate.getBanner()?.startTurning()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
        // Every other case stops the banner, including becoming hidden or not yet being loaded, so
        // only the visible, loaded tab keeps it turning.
        if (isVisibleToUser && isLoaded) {
            mViewDelegate?.getBanner()?.startTurning()
        } else {
            mViewDelegate?.getBanner()?.stopTurning()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun updateUserInfo() {
        // 安全检查，确保视图已初始化
        val headIv = this.headIv
        if (headIv != null) {
            ImageLoader.loadImage(
                UserSession.getAvatar(),
                headIv,
                R.mipmap.default_avatar
            )
            // A null nickname is shown as an empty string.
            nameTv.text = UserSession.nickname() ?: ""
        }
    }

    fun setMessageSpotVisibility(visibility: Int) {
        // The safe call makes this a no-op when the spot view does not exist yet.
        messageSpotView?.visibility = visibility
    }
}
