package com.zero.xbzx.module.home.presenter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.statistics.ActionTracker
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity
import com.zero.xbzx.module.home.view.TogetherStudyView
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.online.StudyGroupBinder
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import kotlinx.android.synthetic.main.fragment_together_study.*

class TogetherStudyFragment : AppBaseFragment<TogetherStudyView, StudyGroupBinder>(),
    View.OnClickListener {

    // Zero makes the first visible call always refresh.
    private var lastRefreshTime: Long = 0L
    private val offset = DensityUtils.dp2px(30f)
    // Matched in onActivityResult to pick the topic result.
    val requestCode = 0x01


    override fun getViewDelegateClass(): Class<TogetherStudyView> = TogetherStudyView::class.java

    override fun getDataBinder(): StudyGroupBinder {
        return StudyGroupBinder()
    }

    override fun onClick(v: View?) {

    }

    override fun initData() {
        // The first callback resets to page 1 and reloads everything; the second loads the
        // presenter's current page.
        mViewDelegate.initView({
            loadStudyData()
        }, {
            mBinder.loadPage(mViewDelegate.page)
        })
        mViewDelegate.adapter.setOnItemClickListener { item, position ->
            if (ClickGuard.isFastClick()) {
                return@setOnItemClickListener
            }
            when (item) {
                is Topic -> {
                    // Only students open a topic; the result updates that topic in the list.
                    if (UserSession.isStudent) {
                        val intent = Intent(context, TaskTopicTalkDetailActivity::class.java)
                        ActivityUtils.putExtras(intent, "task_id" to item.id)
                        startActivityForResult(intent, requestCode)
                        ActionTracker.track(18)
                    }
                }

                is RecommendInfo -> {
                    if (UserSession.isStudent) {
                        mBinder.loadTask(item.taskId)

                        // Types outside these four still load the task but are not tracked.
                        when (item.type) {
                            ImContentType.TimeStudy.code() -> {
                                ActionTracker.track(24)
                            }

                            ImContentType.TaskSign.code() -> {
                                ActionTracker.track(27)
                            }

                            ImContentType.TaskQuery.code() -> {
                                ActionTracker.track(28)
                            }
                            ImContentType.SignIn.code() -> {
                                ActionTracker.track(29)
                            }
                        }
                    }
                }

                is StudyGroup -> {
                    // Groups already favoured open the chat directly; others open the info page
                    // with the clicked position.
                    if (item.isFavor) {
                        val intent = Intent(context, GroupChatActivity::class.java)
                        ActivityUtils.putExtras(intent, GroupChatActivity.KEY_STUDY_GROUP to item)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, StudyGroupInfoActivity::class.java)
                        ActivityUtils.putExtras(
                            intent,
                                "studyId" to item.studyId,
                                "joinOrQuit" to true,
                                "positonItem" to position,
                                "is_student_guide" to false
                        )
                        startActivity(intent)
                    }
                }
            }
        }

        // Both are paired with unregister in onDestroyView.
        EventBus.getInstance().register(studyGroupListener)
        EventBus.getInstance().register(gradeListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null && mViewDelegate != null) {
            if (requestCode == this.requestCode) {
                // The result must hold a Topic under "info"; this cast does not accept null.
                val info = data.getParcelableExtra<Parcelable>("info") as Topic
                mViewDelegate.updateTopic(info)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(studyGroupListener)
        EventBus.getInstance().unregister(gradeListener)
        super.onDestroyView()
    }

    // While the parent guide is up, navigation is ignored. Otherwise the parent's pending guide
    // message is cancelled before leaving.
    override fun startActivity(intent: Intent) {
        val parent = parentFragment
        if (parent is TogetherFragment) {
            if (parent.isGuideShowing()) {
                return
            }
        }
        removeParentGuide()
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        val parent = parentFragment
        if (parent is TogetherFragment) {
            if (parent.isGuideShowing()) {
                return
            }
        }
        removeParentGuide()
        super.startActivityForResult(intent, requestCode)
    }

    fun refreshIfStale() {
        val currentTime = System.currentTimeMillis()
        // With a refresh at 10000 ms, a call at 14000 is skipped and a call at 15001 refreshes.
        if (currentTime - lastRefreshTime > 5000) {
            mBinder.setAutoRefresh(false)
            mBinder.reset()
            // The time is stored before the refresh starts, so calls made during the refresh are
            // also throttled.
            lastRefreshTime = currentTime
            mBinder.setRefreshing(true)
            mBinder.setLoadingMore(true)
        }
    }

    fun onVisible() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isViewReady) {
                refreshIfStale()
            }

            // Tracked on every show, even when the refresh is skipped.
            ActionTracker.track(75)
        }
    }

    private fun loadStudyData() {
        // The page returns to 1 before reset, so the next page load starts from the beginning.
        mViewDelegate.page = 1
        mBinder.reset()
        mBinder.loadPage(mViewDelegate.page)
        mBinder.loadGroups()
        mBinder.loadRecommend()
    }

    private val studyGroupListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            // Only a StudyGroup in the first param is applied; anything else is ignored.
            if (event.params.isNotEmpty()) {
                val group = event.params[0]
                if (group is StudyGroup) {
                    mViewDelegate.updateGroup(group)
                }
            }
        }

        override fun getEventName(): String {
            return "student_study_group_item"
        }
    }

    private val gradeListener = object : EventListener {
        override fun onEvent(event: EventMessage?) {
            // Any event on this key triggers this, including a null one; its contents are unused.
            refreshLayout.autoRefresh()
        }

        override fun getEventName(): String {
            return "update_GRADE"
        }
    }


    private fun removeParentGuide() {
        val parent = parentFragment
        if (parent is TogetherFragment) {
            parent.removeGuideMessages()
        }
    }
}
