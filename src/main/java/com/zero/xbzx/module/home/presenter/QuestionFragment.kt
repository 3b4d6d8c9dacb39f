/*
 * Shows the teacher's question groups with the switch between taking questions and resting, and
 * the day's figures. mBinder does the server work and mViewDelegate draws the page. initData wires
 * the two together, registers a group-cache callback that onDestroyView removes again, and starts
 * the first list refresh. The grabbing flag, set by prepareGrab and cleared by clearGrabState,
 * goes ahead of the visible layout in getQuestionState. Timer work goes through the fragment's
 * MainScope, which onDestroy cancels.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.view.View
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.module.home.view.QuestionFragmentPresenter
import com.zero.xbzx.module.online.TeacherQuestionPresenter
import com.zero.xbzx.ui.dialog.MaterialDialog
import kotlinx.android.synthetic.main.fragment_question.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The "接单服务" page of the services tab: the teacher's question groups, the take-questions/rest
 * switch, today's figures and the online-students line.
 */
class QuestionFragment : AppBaseFragment<QuestionFragmentPresenter, TeacherQuestionPresenter>(),
    CoroutineScope by MainScope(), View.OnClickListener {

    /**
     * Set through setOnStateChangeListener. It is called when prepareGrab sets the grabbing flag
     * and when clearGrabState actually clears it.
     */
    private var stateChangeListener: ((Boolean) -> Unit)? = null

    /** A question is being offered in the services tab's banner. */
    private var grabbing = false

    override fun getViewDelegateClass() = QuestionFragmentPresenter::class.java

    override fun getDataBinder() = TeacherQuestionPresenter()

    /**
     * The block given to initView reloads the rest state, the figures and the groups. refreshList
     * runs last, after the delegate, its click callback and the cache callback are in place.
     */
    override fun initData() {
        mViewDelegate.initView { refreshQuestion(); mBinder.loadTeacherGroups() }
        mViewDelegate.setOnGroupListItemClickCallback(GroupClickListener())
        // onDestroyView removes getGroupCallback() again, so the removal only matches if that
        // getter returns the same object both times.
        ChatCacheManager.getInstance().groupCache.addCallback(mViewDelegate.getGroupCallback())
        ActivityUtils.setOnClickListeners(this, askLayout, askingLayout)
        refreshList()
        // The ask guide shows only until onGuideDismissed records the bubble as shown. It does
        // nothing when the parent is not a ServicesFragment.
        if (!GuideStateStore.isGuideBubbleShown()) {
            (parentFragment as? ServicesFragment)?.showAskGuide()
        }
    }

    override fun onClick(v: View) {
        // The views are compared by equality. askLayout asks toggleRest(false) and askingLayout
        // asks toggleRest(true).
        when (v) {
            askLayout -> mBinder.toggleRest(false)
            askingLayout -> mBinder.toggleRest(true)
        }
    }

    fun setOnStateChangeListener(listener: (Boolean) -> Unit) {
        stateChangeListener = listener
    }

    /** The list again from the server. */
    fun refreshList() {
        // refreshLayout is null once the view is gone, and then the call is skipped.
        refreshLayout?.autoRefresh()
    }

    /** The rest state and today's figures again from the server. */
    fun refreshQuestion() {
        mBinder.refreshRestState(false)
        mBinder.loadStatistics(true)
    }

    fun prepareGrab() {
        grabbing = true
        stateChangeListener?.invoke(true)
    }

    fun clearGrabState() {
        // Only a pending offer notifies the listener, so repeated calls stay silent after the
        // first.
        if (grabbing) {
            grabbing = false
            stateChangeListener?.invoke(true)
        }
    }

    /** 0: resting, 1: taking questions, 2: a question on offer. */
    fun getQuestionState(): Int = when {
        // The grabbing flag wins over the layout. An offer on screen while the asking layout shows
        // the taking-questions text still gives 2.
        grabbing -> 2
        // With the view gone, askingLayout is null and the state falls to 0. So does any text
        // other than the taking-questions label.
        askingLayout?.visibility == View.VISIBLE && askingTv.text == "接单中" -> 1
        else -> 0
    }

    fun onGuideDismissed() {
        GuideStateStore.setGuideBubbleShown(true)
        mViewDelegate.updateStarActivity()
    }

    /** Ten seconds into taking questions (on the timer's thread): the online-students line. */
    fun onRefreshTimer() {
        // launch runs the block on the main thread, so the timer's thread never touches views.
        // isViewReady is checked inside because the view may be gone by the time the block runs.
        launch {
            if (isViewReady) mBinder.loadNoticeData()
        }
    }

    fun requestMoreGroups(fromCreateTime: Long, toUpdateTime: Long) {
        mBinder.loadGroups(fromCreateTime, toUpdateTime)
    }

    override fun onDestroyView() {
        // The refresh task is stopped and the cache callback dropped before super, so no update
        // reaches a destroyed view.
        mViewDelegate.cancelRefreshTask()
        ChatCacheManager.getInstance().groupCache.removeCallback(mViewDelegate.getGroupCallback())
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels the MainScope, which drops any onRefreshTimer block still waiting to run.
        cancel()
        super.onDestroy()
    }

    private inner class GroupClickListener : TeacherGroupListAdapter.OnGroupItemClickListener {
        override fun onItemClick(group: AoGroup) {
            val intent = Intent(context, TeacherChatActivity::class.java)
            ActivityUtils.putExtras(intent, "groupInfo" to group)
            startActivity(intent)
        }

        /** A finished question (not a quality test) may be deleted. */
        override fun onItemLongClick(view: View, group: AoGroup): Boolean {
            // Returning false leaves the long press unconsumed. For example, a group in status 完成
            // that is not a quality test gets the dialog, and any status outside FINISHED does
            // not.
            if (group.isQualityTest || FINISHED.none { it.status == group.status }) return false
            MaterialDialog(view.context).apply {
                setTitle("删除该问题")
                setMessage(group.groupName)
                setPositiveButton("删除") {
                    // The delete is sent only from the positive button, and the dialog is closed
                    // right after.
                    mBinder.deleteQuestion(group)
                    dismiss()
                }
                show()
            }
            return true
        }
    }

    private companion object {
        /**
         * The statuses that count as finished for onItemLongClick. A group in any other status
         * cannot be deleted from the list.
         */
        val FINISHED = listOf(
            TeacherStatus.完成, TeacherStatus.学生撤销问题, TeacherStatus.已经解决, TeacherStatus.收到系统通知,
            TeacherStatus.应答超时, TeacherStatus.放弃解答, TeacherStatus.超时解决, TeacherStatus.申诉通过收入,
            TeacherStatus.申诉不通过, TeacherStatus.竞价不被选择
        )
    }
}
