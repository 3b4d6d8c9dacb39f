/*
 * Runs a teacher's services screen: it sets up the tabbed pager, loads the avatar, and listens on
 * the event bus for questions that can be grabbed, given up or answered. A grab event stores the
 * group in aoGroup. Depending on the top activity, it then either fills an inline banner driven by
 * a per-second countdown or shows a modal grab dialog, and it hides the other of the two. The
 * give-up event, the answer-result event, the close button, the countdown's end and a matching
 * cancelled group all hide the banner through the same steps. The three listeners are registered
 * in initData and must be unregistered in onDestroyView, because they touch this fragment's views.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.guideview.GuideView
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.data.MoneyFormatter
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.guide.GuideStepOne
import com.zero.xbzx.module.home.view.ServicesFragmentView
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.online.AnswerQuestionPresenter
import com.zero.xbzx.module.question.grab.GrabAnswerDialog
import com.zero.xbzx.module.time.sync.TimeSync
import com.zero.xbzx.module.rtc.CallActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.widget.CornerStyle

import kotlinx.android.synthetic.main.fragment_teacher_services.*

import java.util.concurrent.TimeUnit

import org.webrtc.RTCH264Util

class ServicesFragment : AppBaseFragment<ServicesFragmentView, AnswerQuestionPresenter>(), View.OnClickListener {

    /**
     * The single timer for the inline banner, shared by every listener; each path that hides the
     * banner or starts a new countdown cancels it first.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The most recent group delivered by the receive event. It is stored even when its status does
     * not lead to a grab, and the click, cancel and video-check paths all read it.
     */
    private var aoGroup: AoGroup? = null
    /**
     * Both are created lazily on the first video check and then reused for later checks.
     */
    private var h264Util: RTCH264Util? = null
    private var h264Listener: RTCH264Util.IsSupportH264Listener? = null
    /**
     * Non-null only while a grab dialog is open; the dismiss listener resets it so that the next
     * event builds a fresh dialog.
     */
    private var grabDialog: GrabAnswerDialog? = null
    /**
     * These are kept as fields so that the same instances passed to register in initData can be
     * passed to unregister in onDestroyView.
     */
    private val answerResultListener = AnswerResultListener()
    private val giveUpListener = GiveUpListener()
    private val receiveQuestionListener = ReceiveQuestionListener()

    override fun getDataBinder(): AnswerQuestionPresenter = AnswerQuestionPresenter()

    override fun getViewDelegateClass(): Class<ServicesFragmentView> = ServicesFragmentView::class.java

    /**
     * The listeners are registered after the tabs exist, because an event handler reaches
     * mViewDelegate.questionFragment and the pager views.
     */
    override fun initData() {
        mViewDelegate.setupTabs()
        ImageLoader.loadImage(UserSession.getAvatar(), headIv, R.mipmap.default_avatar)
        EventBus.getInstance().register(receiveQuestionListener)
        EventBus.getInstance().register(giveUpListener)
        EventBus.getInstance().register(answerResultListener)
        mBinder.loadOnlineCount()
        ActivityUtils.setOnClickListeners(this, closeIv, gradeLayout, messageIv, warmIv, searchGroupList, grabAnswerLayout, headIv)
    }

    override fun onClick(v: View) {
        when (v) {
            closeIv -> {
                cancelGrabAnswer()
            }
            // A group whose method is "3" must pass the H.264 support check before it is answered;
            // every other method is answered directly. Nothing happens while no group has been
            // received.
            gradeLayout -> {
                if (ActivityUtils.isNotNull(aoGroup)) {
                    if (TextUtils.equals(aoGroup!!.method, "3")) {
                        checkVideoSupport()
                    } else {
                        mBinder.answerQuestion(aoGroup!!)
                    }
                }
            }
            messageIv -> {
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
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).refresh()
                }
            }
            // Opens the chat screen with the current group under the "groupInfo" extra; the value
            // is whatever aoGroup holds, including null.
            grabAnswerLayout -> {
                val params = arrayOf<Pair<String, Any?>>("groupInfo" to aoGroup)
                val intent = Intent(context, TeacherChatActivity::class.java)
                ActivityUtils.putExtras(intent, *params)
                startActivity(intent)
            }
            headIv -> {
                if (activity is NewTeacherMainActivity) {
                    (activity as NewTeacherMainActivity).openUserInfo()
                }
            }
        }
    }

    /**
     * Cancelling the timer first stops a pending tick or onFinish from firing after the banner is
     * gone. The question fragment is then told to drop its grab state, so both views agree.
     */
    fun cancelGrabAnswer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        grabAnswerLayout.visibility = View.GONE
        mViewDelegate.questionFragment?.clearGrabState()
    }

    /**
     * Acts only when the cancelled group has the same id as the one on the banner.
     * TextUtils.equals treats two null ids as equal.
     */
    fun onGroupCancelled(group: AoGroup) {
        val groupId = group.groupId
        if (TextUtils.equals(groupId, aoGroup?.groupId)) {
            cancelGrabAnswer()
        }
    }

    /**
     * The view may already be released when this is called from outside, so the load is skipped in
     * that case.
     */
    fun loadHeadIcon() {
        if (headIv != null) {
            ImageLoader.loadImage(UserSession.getAvatar(), headIv, R.mipmap.default_avatar)
        }
    }

    fun refreshQuestionList() {
        mViewDelegate.questionFragment?.refreshList()
    }

    /**
     * Walks the tab layout's first child as the tab strip and that strip's second child as the tab
     * holding chatTv. The method stops quietly if either child is missing.
     */
    @SuppressLint("SetTextI18n")
    fun updateLikeTabTitle() {
        val likeMeFragment = mViewDelegate.likeMeStudentFragment
        if (likeMeFragment != null && tabLayout.childCount > 0 && ActivityUtils.isNotNull(tabLayout.getChildAt(0))) {
            val tabs = tabLayout.getChildAt(0)
            if (tabs is ViewGroup) {
                if (tabs.childCount > 1) {
                    val msgTab = tabs.getChildAt(1)
                    if (ActivityUtils.isNotNull(msgTab)) {
                        val chatTv = msgTab.findViewById<TextView>(R.id.chatTv)
                        if (ActivityUtils.isNotNull(chatTv)) {
                            // The like count is shown only while pager page 1 is selected;
                            // otherwise the title has no number.
                            if (this.viewPager.currentItem == 1) {
                                chatTv!!.text = "喜欢您的学生(" + likeMeFragment.likeCount + ")"
                            } else {
                                chatTv!!.text = "喜欢您的学生"
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a guide that stays up until its own flow dismisses it; outside touches and touches on
     * the view itself do not close it.
     */
    fun showAskGuide() {
        askGuideIv?.visibility = View.VISIBLE
        val builder = GuideBuilder().apply {
            setTipLayoutRes(R.id.guideTipLayout)
            setAlpha(150)
            setTargetView(askGuideIv)
            setTargetPadding(DensityUtils.dp2px(10f))
            setEnterAnimation(android.R.anim.fade_in)
            setExitAnimation(android.R.anim.fade_out)
            // Together with setDismissOnOutsideTouch(false) and setDismissOnTouch in
            // showGuideView, this leaves the guide steps as the only way to close it.
            setAutoDismiss(false)
            setDismissOnOutsideTouch(false)
            setGuideListener(object : GuideBuilder.GuideListener {
                override fun onShown() {}

                // Tells the question fragment the guide is finished, then hides the target icon
                // that was made visible for the guide.
                override fun onDismiss() {
                    val questionFragment = mViewDelegate.questionFragment
                    questionFragment?.onGuideDismissed()
                    askGuideIv.visibility = View.GONE
                }
            })
            addGuideStep(GuideStepOne())
        }
        val guideView = builder.build()
        if (ActivityUtils.isNotNull(askGuideIv)) {
            askGuideIv.visibility = View.VISIBLE
            // Posting to the target view delays showing the guide until after the view's queued
            // layout has run, so the guide is placed against a laid-out target.
            askGuideIv.post {
                showGuideView(guideView, this@ServicesFragment)
            }
        }
    }

    fun showFirstPage() {
        viewPager?.setCurrentItem(0)
    }

    /**
     * The guide is attached to the host activity, not to this fragment's view.
     */
    private fun showGuideView(guideView: GuideView, fragment: ServicesFragment) {
        guideView.setDismissOnTouch(false)
        guideView.show(fragment.activity)
    }

    fun setMessageSpotVisibility(visibility: Int) {
        messageSpotView?.visibility = visibility
    }

    /**
     * Returns 0 when the pager view is not available, the same value as the first page.
     */
    fun getCurrentItem(): Int {
        return if (viewPager == null) 0 else viewPager.currentItem
    }

    /**
     * The timer is cancelled before the listeners are removed, so no tick writes to timeTv after
     * the view is gone. The three unregister calls mirror the registrations in initData.
     */
    override fun onDestroyView() {
        if (this.countDownTimer != null) {
            this.countDownTimer!!.cancel()
        }
        EventBus.getInstance().unregister(receiveQuestionListener)
        EventBus.getInstance().unregister(giveUpListener)
        EventBus.getInstance().unregister(answerResultListener)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The liked-students fragment counts as visible only when this fragment is shown and
            // pager page 1 is selected. It then refreshes if its own check finds its data stale.
            mViewDelegate?.likeMeStudentFragment?.userVisible = viewPager.currentItem == 1
            mViewDelegate?.likeMeStudentFragment?.refreshIfStale()
        }
    }

    /**
     * Handles the question event whose first parameter is a group. Only a group in the start-grab
     * status that is not a quality test leads to a grab UI.
     */
    private inner class ReceiveQuestionListener : EventListener {

        @SuppressLint("SetTextI18n")
        override fun onEvent(event: EventMessage) {
            if (event.params.isNotEmpty()) {
                val group = event.params[0]
                if (group is AoGroup) {
                    aoGroup = group
                    if (group.status == TeacherStatus.开始抢答.status && !group.isQualityTest) {
                        val currentActivity = ActivityStack.getInstance().topActivity
                        // Shown inline on page 2 of the main activity (unless the second pager tab is open),
                        // or while a camera or call screen is on top; otherwise a grab dialog is shown
                        val isInOnlinePage = currentActivity is NewTeacherMainActivity
                                && currentActivity.getCurrentPageIndex() == 2
                                && viewPager.currentItem != 1
                        if (isInOnlinePage || currentActivity is CameraActivity || currentActivity is CallActivity) {
                            // Inline branch: the question fragment is prepared for the grab before
                            // the banner is filled and shown.
                            mViewDelegate.questionFragment?.prepareGrab()
                            var text = ""
                            // The three listed payWay types get one label and every other payWay
                            // gets the other.
                            when {
                                aoGroup!!.payWay == PayWay.体验卡支付老.type -> {
                                    text = "公益抢答"
                                }
                                aoGroup!!.payWay == PayWay.体验卡支付.type -> {
                                    text = "公益抢答"
                                }
                                aoGroup!!.payWay == PayWay.免费提问.type -> {
                                    text = "公益抢答"
                                }
                                else -> {
                                    text = "立即抢答"
                                }
                            }
                            answerTv.text = text
                            grabAnswerLayout.visibility = View.VISIBLE
                            // A group without an avatar shows its name as text instead of the
                            // image.
                            if (group.groupAvatar.isNullOrBlank()) {
                                groupNameTv.visibility = View.VISIBLE
                                groupNameTv.text = aoGroup!!.groupName
                                questionIv.visibility = View.GONE
                            } else {
                                groupNameTv.visibility = View.GONE
                                questionIv.visibility = View.VISIBLE
                                ImageLoader.loadRoundImage(group.groupAvatar, questionIv, DensityUtils.dp2px(8f), CornerStyle.CornerType.ALL, R.mipmap.ic_question_default)
                            }
                            // The subject key is characters 3 to 5 of subjectvalue. For a value
                            // "abcdef" the key is "def"; shorter values, or a key with no subject
                            // name, hide the label.
                            if (!group.subjectvalue.isNullOrBlank() && group.subjectvalue.length >= 6) {
                                val subjectIndex = group.subjectvalue.substring(3, 6)
                                val subject = Subject.getSubjectName(subjectIndex)
                                if (!subject.isNullOrBlank()) {
                                    subjectTv.text = subject
                                    subjectTv.visibility = View.VISIBLE
                                } else {
                                    subjectTv.visibility = View.GONE
                                }
                            } else {
                                subjectTv.visibility = View.GONE
                            }
                            // Only methods "1" to "4" set the mode label.
                            val method: String? = group.method
                            if (method != null) {
                                when (method) {
                                    "1" -> {
                                        modeTv.text = "快讲"
                                    }
                                    "2" -> {
                                        modeTv.text = "精讲"
                                    }
                                    "3" -> {
                                        modeTv.text = "视频通话"
                                    }
                                    "4" -> {
                                        modeTv.text = "作业助批"
                                    }
                                }
                            }
                            // The star month-card payWay shows no amount; every other payWay
                            // formats money through MoneyFormatter.
                            if (aoGroup!!.payWay == PayWay.星星月卡.type) {
                                grabAnswerHintTv.text = "抢单赚钱，手慢无（预计收入：星星）"
                            } else {
                                grabAnswerHintTv.text = "抢单赚钱，手慢无（预计收入：" + MoneyFormatter.format(aoGroup!!.money) + "学豆）"
                            }
                            applyGradient(grabAnswerHintTv)
                            if (group.education.isNullOrBlank()) {
                                gradeTv.visibility = View.GONE
                            } else {
                                val gradeName = Grade.getGradeName(aoGroup!!.education)
                                if (gradeName.isNullOrBlank()) {
                                    gradeTv.visibility = View.GONE
                                } else {
                                    gradeTv.visibility = View.VISIBLE
                                    gradeTv.text = gradeName
                                }
                            }
                            // A new group replaces any running countdown, so only one timer drives
                            // timeTv at a time.
                            if (countDownTimer != null) {
                                countDownTimer!!.cancel()
                            }
                            // cacheExpireTime and TimeSync.now() must share a clock and
                            // unit, because the difference is passed straight to CountDownTimer as
                            // milliseconds. If the group has already expired (time <= 0),
                            // CountDownTimer calls onFinish right away, so the banner is hidden at
                            // once.
                            val time = group.cacheExpireTime - TimeSync.now()
                            // A 1000 ms interval makes onTick update the label once a second.
                            val millis = TimeUnit.SECONDS.toMillis(1)
                            countDownTimer = GrabCountDownTimer(this@ServicesFragment, time, millis)
                            countDownTimer!!.start()
                        } else {
                            // A new dialog is built on the top activity only when none is open; an
                            // open dialog is reused and shows the new group. Either way the dialog
                            // cannot be cancelled by touch or back.
                            if (ActivityUtils.isNull(grabDialog) || grabDialog!!.isShowing == false) {
                                grabDialog = GrabAnswerDialog(currentActivity)
                                grabDialog?.setGroup(group)
                                grabDialog?.setCanceledOnTouchOutside(false)
                                grabDialog?.setCancelable(false)
                                grabDialog?.show()
                                // Clearing the reference on dismiss makes the next event take the
                                // new-dialog path.
                                grabDialog?.setOnDismissListener {
                                    grabDialog = null
                                }
                            } else {
                                grabDialog?.setGroup(group)
                                grabDialog?.showGroupInfo()
                            }
                            // In dialog mode the inline banner and its timer are reset, so only
                            // one grab UI is active.
                            val questionFragment = mViewDelegate.questionFragment
                            questionFragment?.clearGrabState()
                            grabAnswerLayout.visibility = View.GONE
                            if (countDownTimer != null) {
                                countDownTimer!!.cancel()
                            }
                        }
                    }
                }
            }
        }

        /**
         * The name that the event bus uses to route messages to this listener.
         */
        override fun getEventName(): String {
            return "teacher_receive_question"
        }

        /**
         * It holds the fragment explicitly and reaches timeTv through it with a safe call, so a
         * tick after the view is gone writes nothing.
         */
        private inner class GrabCountDownTimer(private val fragment: ServicesFragment, millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

            /**
             * The remaining time is split into whole minutes and seconds and zero parts are
             * dropped. For example, 125000 ms gives 2 minutes, then 5000 ms gives 5 seconds, so
             * the label reads "2分5秒". 60000 ms gives "1分", and anything under 1000 ms falls back
             * to "0秒".
             */
            override fun onTick(millisUntilFinished: Long) {
                var time = millisUntilFinished
                val minute = time / TimeUnit.MINUTES.toMillis(1)
                time -= TimeUnit.MINUTES.toMillis(minute)
                val second = time / TimeUnit.SECONDS.toMillis(1)
                var result = ""
                if (minute != 0L) {
                    result += "$minute" + "分"
                }
                if (second != 0L) {
                    result += "$second" + "秒"
                }
                if (TextUtils.isEmpty(result)) {
                    result = "0秒"
                }
                fragment.timeTv?.text = result
            }

            /**
             * When the countdown expires, the same hide path as the close button runs.
             */
            override fun onFinish() {
                fragment.cancelGrabAnswer()
            }

        }
    }

    /**
     * The gradient width is estimated as textSize times the character count. For a 14 px font and
     * 20 characters, the colours span 280 px, and any text beyond that keeps the end colour
     * because of CLAMP.
     */
    private fun applyGradient(textView: TextView) {
        // Apply a horizontal gradient
        val paint = textView.paint
        val width = paint.textSize * textView.text.length
        val gradient = LinearGradient(
                0f, 0f, width, 0f,
                Color.parseColor("#FF6103"), Color.parseColor("#FFAD19"),
                Shader.TileMode.CLAMP
        )
        paint.shader = gradient

        // Invalidate the view to apply the changes
        textView.invalidate()
    }

    /**
     * Any give-up event clears the banner, whatever group it names; the message content is not
     * read.
     */
    private inner class GiveUpListener : EventListener {

        override fun onEvent(event: EventMessage?) {
            if (this@ServicesFragment.countDownTimer != null) {
                this@ServicesFragment.countDownTimer!!.cancel()
            }
            mViewDelegate.questionFragment?.clearGrabState()
            grabAnswerLayout.visibility = View.GONE
        }

        override fun getEventName(): String {
            return "event_give_up_ao_group"
        }
    }

    /**
     * An event needs at least one parameter to have any effect. When the second parameter is
     * present, the first is read as the success flag and the second as the group id.
     */
    private inner class AnswerResultListener : EventListener {

        override fun onEvent(event: EventMessage) {
            if (ActivityUtils.isNotNull(event)) {
                if (event.params.isNotEmpty()) {
                    if (event.params.size > 1) {
                        val isSuccess = event.params[0]
                        val groupId = event.params[1]
                        if (isSuccess is Boolean && groupId is String) {
                            // The only case ignored is a failure reported for a group other than
                            // the current one. Successes, failures for the current group, and
                            // events with a single parameter all clear the banner.
                            if (isSuccess == false && aoGroup != null && !TextUtils.equals(aoGroup!!.groupId, groupId)) {
                                return
                            }
                        }

                    }
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                    }
                    mViewDelegate.questionFragment?.clearGrabState()
                    grabAnswerLayout.visibility = View.GONE
                }
            }
        }

        override fun getEventName(): String {
            return "event_answer_result"
        }
    }

    /**
     * Checks H.264 support before the video-call group is answered. Only onSupport answers the
     * group, and it reads aoGroup at the time of the callback.
     */
    fun checkVideoSupport() {
        if (ActivityUtils.isNull(aoGroup)) {
            return
        }
        if (h264Util == null) {
            h264Util = RTCH264Util()
        }
        if (h264Listener == null) {
            h264Listener = object : RTCH264Util.IsSupportH264Listener {
                override fun onSupport() {
                    mBinder.answerQuestion(aoGroup!!)
                }

                override fun onNoSupport() {

                }

                // On dismissal the chat screen is closed and the group's cached entry is removed.
                // A failed answer-result is then posted for this group, which AnswerResultListener
                // accepts because the id matches, so the banner is cleared too.
                override fun onDismiss() {
                    ActivityStack.getInstance().finishActivity(TeacherChatActivity::class.java)
                    ChatCacheManager.getInstance().groupCache.remove(aoGroup!!.groupId)
                    EventBus.getInstance().post(EventMessage("event_answer_result", false, aoGroup!!.groupId))
                }
            }
        }
        // The listener is attached again before each check, because the util and the listener are
        // both reused across calls.
        h264Util!!.setH264Listener(h264Listener)
        h264Util!!.isSupportH264("该题为专属家教问题，学生需要和你进行视频通话，当前手机暂不支持视频通话功能，建议更换其他手机")
    }

    fun refreshQuestion() {
        mViewDelegate.questionFragment?.refreshQuestion()
    }

    /**
     * Passes on the question fragment's state, or returns 4 when that fragment is not available.
     */
    fun getQuestionState(): Int {
        val questionState = mViewDelegate.questionFragment?.getQuestionState()
        return if (questionState == null) {
            4
        } else questionState
    }
}
