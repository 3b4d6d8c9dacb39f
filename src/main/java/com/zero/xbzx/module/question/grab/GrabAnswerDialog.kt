/*
 * Shows a full-width, top-pinned dialog that offers one question group for a teacher to grab, with
 * a countdown to the group's cache expiry. The group must be set before the first show, because
 * onCreate fills the views from it. A tap on the grab area sends the answer request directly, or
 * after an H.264 support check for method 3. Success replaces the group with the server's copy,
 * writes two local notices, updates caches and events, and opens the chat screen. A rejected or
 * failed request saves the group and shows the failure prompt. The timer, request disposable and
 * prompt are shared across these paths.
 */
package com.zero.xbzx.module.question.grab

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lihang.ShadowLayout
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.LoadingDialogUtil
import com.zero.xbzx.data.MoneyFormatter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.helper.GroupDbHelper
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.time.sync.TimeSync
import com.zero.xbzx.teacher.R
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil
import com.zero.xbzx.ui.dialog.MaterialDialog
import com.zero.xbzx.widget.CornerStyle
import com.zero.xbzx.widget.BaseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.webrtc.RTCH264Util
import java.util.concurrent.TimeUnit

class GrabAnswerDialog(context: Context) : BaseDialog(context, R.style.GrabAnswerDialogTheme),
    View.OnClickListener {

    /**
     * Inflated without a parent; the view lookups below run against it during construction, before
     * init calls setContentView.
     */
    private val view: View = layoutInflater.inflate(R.layout.dialog_grab_answer, null)

    private val hintTv: TextView = view.findViewById(R.id.grabAnswerHintTv)

    private val questionIv: ImageView = view.findViewById(R.id.questionIv)

    private val groupNameTv: TextView = view.findViewById(R.id.groupNameTv)

    private val subjectTv: TextView = view.findViewById(R.id.subjectTv)

    private val modeTv: TextView = view.findViewById(R.id.modeTv)

    private val gradeTv: TextView = view.findViewById(R.id.gradeTv)

    private val timeTv: TextView = view.findViewById(R.id.timeTv)

    /**
     * The group on offer, set through setGroup and replaced by the server's copy after a
     * successful grab. Several paths use group!!, so it must be non-null by then.
     */
    internal var group: AoGroup? = null

    /**
     * A non-null value makes submitAnswer return early, so repeated taps cannot start a second
     * request.
     */
    private var answerDisposable: Disposable? = null

    /**
     * The countdown shown in timeTv. Each showGroupInfo call replaces it, and dismiss and a
     * successful grab cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The failure prompt, created on first need and reused by later showFailureDialog calls.
     */
    private var dialog: MaterialDialog? = null

    /**
     * Created lazily by startVideoAnswer and kept for later taps, together with h264Listener.
     */
    private var h264Util: RTCH264Util? = null

    private var h264Listener: RTCH264Util.IsSupportH264Listener? = null

    init {
        // The content is match-parent wide and wraps its height. The window attributes below also
        // force full width and pin the dialog to the top of the screen.
        setContentView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        window?.apply {
            setGravity(Gravity.TOP)
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        // All three clickable areas are routed to onClick on this dialog.
        view.findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.gradeLayout).setOnClickListener(this)
        view.findViewById<ShadowLayout>(R.id.grabAnswerLayout).setOnClickListener(this)
    }

    /**
     * 老师抢答插入本地通知消息
     */
    private fun insertTimedNotice(content: String, group: AoGroup) {
        // Unlike insertNotice, this message also carries the receiver, vflag, zero progress with
        // progress display on, and a creation time from TimeSync. It is written straight to the
        // local message table.
        val command = AoMessage()
        command.type = ImContentType.Notice
        command.setVflag(true)
        command.message = content
        command.progress = 0
        command.setProssShow(true)
        command.sender = UserSession.getUserId()
        command.id = StringUtil.get36UUID()
        command.groupId = group.groupId
        command.recevier = group.recevier
        command.setCreateTime(TimeSync.now())
        DaoManager.getInstance().daoSession.aoMessageDao.insert(command)
    }

    /**
     * Writes a plain Notice message to the local database. Only type, text, sender, a fresh id and
     * the group id are set; there is no receiver or creation time.
     */
    private fun insertNotice(content: String, group: AoGroup) {
        val command = AoMessage()
        command.type = ImContentType.Notice
        command.message = content
        command.sender = UserSession.getUserId()
        command.id = StringUtil.get36UUID()
        command.groupId = group.groupId
        DaoManager.getInstance().daoSession.aoMessageDao.insert(command)
    }

    @SuppressLint("CheckResult")
    private fun submitAnswer() {
        // When ActivityUtils judges the group invalid, this returns before any request is made or
        // loading is shown.
        if (ActivityUtils.isInvalidGroup(group)) {
            return
        }

        if (answerDisposable != null) return

        LoadingDialogUtil.show("锁定问题中...")
        val service = RetrofitHelper.create(TeacherAnswerApi::class.java)
        val groupId = group!!.groupId

        val observable = service.answerQuestion(groupId, group!!.money)
            .subscribeOn(Schedulers.io())
        // the mapped stream is not subscribed; results are handled below
        observable.map(ResultUnwrapper).flatMap(ResultProcessor)

        // Responses arrive on the main thread because the handler below touches views, dialogs and
        // activities.
        answerDisposable = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stores client time minus server time as the session offset, e.g. client 1000500
                // ms and server 1000000 ms give 500 ms. A null or non-positive timestamp leaves
                // the offset unchanged.
                val serverTime = it.timestamp
                if (serverTime != null && serverTime > 0) {
                    val clientTime = System.currentTimeMillis()
                    val timerOffset = clientTime - serverTime
                    UserSession.setTimeOffset(timerOffset)
                }
                // A non-Success code runs the same steps as FailureCallback: it saves the offered
                // group locally and shows the failure prompt.
                if (ResultCode.Success != it.code) {
                    group?.let { g -> GroupDbHelper.save(g) }
                    dismiss()
                    showFailureDialog()
                    LoadingDialogUtil.dismiss()
                    return@subscribe
                }
                // Loading is hidden before the isSuccess check, so a response rejected there
                // returns with this dialog still open.
                LoadingDialogUtil.dismiss()
                if (!ActivityUtils.isSuccess(it)) return@subscribe
                // From here on, group is the server's result, and the notices, cache update,
                // events and chat intent below all use it.
                group = it.result
                insertNotice("恭喜您，抢答成功!", group!!)
                insertTimedNotice("❤️ 请在30秒内跟学生打个招呼哦~", group!!)
                EventBus.getInstance().post(EventMessage("group_changed", it.result))
                ChatCacheManager.getInstance().getGroupCache().update(group, false)

                // Every stored group flagged IsTeacherInvitedCache is saved again through
                // GroupDbHelper. Inside the loop, group is the queried row and shadows the
                // dialog's field.
                val groups = DaoManager.getInstance().daoSession.aoGroupDao.queryBuilder()
                    .where(AoGroupDao.Properties.IsTeacherInvitedCache.eq(true)).list()
                if (!groups.isNullOrEmpty()) {
                    for (group in groups) {
                        GroupDbHelper.save(group)
                    }
                }
                // event_answer_result with true and the group id reports the successful grab; the
                // failure paths post the same event with false.
                EventBus.getInstance()
                    .post(EventMessage("event_answer_result", true, group!!.groupId))

                // A chat screen already at the top of the stack is finished before a new one is
                // opened for this group.
                val topActivity = ActivityStack.getInstance().topActivity
                (topActivity as? TeacherChatActivity)?.finish()

                val mainActivity = ActivityStack.getInstance()
                    .getActivity(NewTeacherMainActivity::class.java)
                // The chat opens only when NewTeacherMainActivity is in the activity stack;
                // otherwise the dialog just closes.
                mainActivity?.let { activity ->
                    val params = arrayOf("groupInfo" to group)
                    val intent = Intent(activity.applicationContext, TeacherChatActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    activity.startActivity(intent)
                }

                dismiss()
                countDownTimer?.cancel()
            }, {
                // Errors go to ErrorHandler together with a FailureCallback, which saves the group
                // and shows the failure prompt.
                ErrorHandler.handle(it, FailureCallback(this))
            })
    }

    /**
     * 开启视频抢答
     * */
    private fun startVideoAnswer() {
        if (ActivityUtils.isInvalidGroup(group)) {
            return
        }

        h264Util ?: apply {
            h264Util = RTCH264Util()
        }

        h264Listener ?: apply {
            h264Listener = object : RTCH264Util.IsSupportH264Listener {
                // Only a supported device goes on to the same answer request that other methods
                // use.
                override fun onSupport() {
                    submitAnswer()
                }

                // When the support prompt is dismissed, the grab is dropped: any chat screen is
                // finished, the group is removed from the group cache and a false
                // event_answer_result is posted.
                override fun onDismiss() {
                    ActivityStack.getInstance().finishActivity(TeacherChatActivity::class.java)
                    ChatCacheManager.getInstance().getGroupCache().remove(group!!.groupId)
                    EventBus.getInstance()
                        .post(EventMessage("event_answer_result", false, group!!.groupId))
                }

                override fun onNoSupport() {

                }
            }
        }

        h264Util!!.setH264Listener(h264Listener)
        // The string is the notice shown about missing video call support; the outcome comes back
        // through the listener set above.
        h264Util!!.isSupportH264("该题为专属家教问题，学生需要和你进行视频通话，当前手机暂不支持视频通话功能，建议更换其他手机")
    }

    /**
     * 设置渐变字体
     * @param textView
     */
    private fun applyGradientText(textView: TextView) {
        // The gradient spans textSize times the character count in pixels, e.g. a 40 px size with
        // 20 characters gives 800 px. Past that end, CLAMP keeps the second colour.
        val shader = LinearGradient(
            0f,
            0f,
            textView.paint.textSize * textView.text.length,
            0f,
            Color.parseColor("#FF6103"),
            Color.parseColor("#FFAD19"),
            Shader.TileMode.CLAMP
        )
        textView.paint.shader = shader
        textView.invalidate()
    }

    override fun dismiss() {
        // Exceptions from the base dismiss are swallowed, so the timer below is still cancelled.
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
        countDownTimer?.cancel()
    }

    @SuppressLint("SetTextI18n")
    fun showGroupInfo() {
        group?.let {
            //抢答状态
            if (it.status == TeacherStatus.开始抢答.status && !it.isQualityTest) {
                // The three pay ways checked here share one label; every other pay way gets the
                // other label.
                if (it.payWay == PayWay.体验卡支付老.type) {
                    findViewById<TextView>(R.id.answerTv).text = "公益抢答"
                } else if (it.payWay == PayWay.体验卡支付.type) {
                    findViewById<TextView>(R.id.answerTv).text = "公益抢答"
                } else if (it.payWay == PayWay.免费提问.type) {
                    findViewById<TextView>(R.id.answerTv).text = "公益抢答"
                } else {
                    findViewById<TextView>(R.id.answerTv).text = "立即抢答"
                }
                findViewById<ShadowLayout>(R.id.grabAnswerLayout).visibility = View.VISIBLE
                //问题信息
                val groupAvatar = it.groupAvatar
                // A blank avatar shows the group name as text. Otherwise the avatar loads as a
                // rounded image with 8 dp corners and a default placeholder.
                if (groupAvatar.isNullOrBlank()) {
                    groupNameTv.visibility = View.VISIBLE
                    groupNameTv.text = it.groupName
                    questionIv.visibility = View.GONE
                } else {
                    groupNameTv.visibility = View.GONE
                    questionIv.visibility = View.VISIBLE
                    ImageLoader.loadRoundImage(
                        it.groupAvatar, questionIv, DensityUtils.dp2px((8).toFloat()),
                        CornerStyle.CornerType.ALL, R.mipmap.ic_question_default
                    )
                }
                val subjectvalue = it.subjectvalue
                // The subject comes from characters 3 to 5 of subjectvalue, e.g. 1234567 gives
                // 456. Values shorter than six characters therefore hide the subject.
                if (subjectvalue.isNullOrBlank() || subjectvalue.length < 6) {
                    subjectTv.visibility = View.GONE
                } else {
                    subjectTv.text = Subject.getSubjectName(subjectvalue.substring(3, 6))
                    subjectTv.visibility = View.VISIBLE
                }
                // Method codes 1 to 4 pick the mode label, and any other value leaves modeTv
                // unchanged. Code 3 also sends grabs through startVideoAnswer.
                when (it.method) {
                    "1" -> modeTv.text = "快讲"
                    "2" -> modeTv.text = "精讲"
                    "3" -> modeTv.text = "视频通话"
                    "4" -> modeTv.text = "作业助批"
                }
                //赚取
                if (it.payWay == PayWay.星星月卡.type) {
                    // 星星月卡 groups show no amount; all other groups show the money formatted by
                    // MoneyFormatter.
                    hintTv.text = "抢单赚钱，手慢无（预计收入：星星）"
                } else {
                    hintTv.text = "抢单赚钱，手慢无（预计收入：" + MoneyFormatter.format(it.money) + "学豆）"
                }

                // The gradient is applied after the text is set because its width depends on the
                // text length.
                applyGradientText(hintTv)

                //年级信息
                if (!it.education.isNullOrBlank()) {
                    // The grade name comes from the education value. An empty result hides the
                    // grade view, the same as a blank education.
                    val gradeName = Grade.getGradeName(group!!.education)
                    if (gradeName.isNullOrBlank()) {
                        gradeTv.visibility = View.GONE
                    } else {
                        gradeTv.visibility = View.VISIBLE
                        gradeTv.text = gradeName
                    }
                } else {
                    gradeTv.visibility = View.GONE
                }
                // Cancelling the old timer keeps two countdowns from writing to timeTv when
                // showGroupInfo runs again.
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
                // This is the time left until the group's cache expires. If it is zero or
                // negative, CountDownTimer.start finishes at once and onFinish dismisses the
                // dialog.
                val countDown =
                    (it.cacheExpireTime - TimeSync.now())
                countDownTimer =
                    object :
                        CountDownTimer(countDown, TimeUnit.SECONDS.toMillis(1)) {
                        override fun onTick(millisUntilFinished: Long) {
                            //停止计时器
                            if (UserSession.isAnswerTimerActive()) {
                                countDownTimer?.cancel()
                                countDownTimer = null
                                UserSession.setAnswerTimerActive(false)
                            }

                            //拼接剩余时间
                            var min =
                                millisUntilFinished / TimeUnit.MINUTES.toMillis(1)
                            // min is whole minutes and sec the leftover whole seconds, e.g. 125000
                            // ms gives 2 and 5, shown as 2分5秒, while 60000 ms shows only 1分.
                            var sec =
                                (millisUntilFinished - TimeUnit.MINUTES.toMillis(min)) / TimeUnit.SECONDS.toMillis(
                                    1
                                )
                            var show = ""
                            show += if (min != 0L) {
                                min.toString() + "分"
                            } else {
                                ""
                            }
                            show += if (sec != 0L) {
                                sec.toString() + "秒"
                            } else {
                                ""
                            }
                            // Below one second both parts are zero, so for 500 ms the empty text
                            // becomes 0秒.
                            if (TextUtils.isEmpty(show)) {
                                show = "0秒"
                            }
                            timeTv.text = show
                        }

                        override fun onFinish() {
                            // When the countdown runs out the dialog closes, and the overridden
                            // dismiss also cancels this timer.
                            dismiss()
                        }
                    }.start()
            }
        }
    }

    fun setGroup(group: AoGroup) {
        // Must be called before the first show, since onCreate reads the group to fill the views.
        this.group = group
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
                // Only closing by the icon posts event_close_grad_answer; the other dismiss paths
                // do not.
                EventBus.getInstance().post(EventMessage("event_close_grad_answer"))
            }
            R.id.grabAnswerLayout -> {
                //抢答
                group?.let {
                    // Method 3 needs the H.264 check before the request, while every other method
                    // requests at once. A tap with a null group is ignored.
                    if (TextUtils.equals(it.method, "3")) {
                        startVideoAnswer()
                    } else {
                        submitAnswer()
                    }
                }
            }
            R.id.gradeLayout -> {
                //跳转
                val topActivity = ActivityStack.getInstance().topActivity
                // Opens the chat for the current group from the top activity, when there is one,
                // and closes this dialog first.
                topActivity?.let {
                    dismiss()
                    val params = arrayOf("groupInfo" to group)
                    val intent = Intent(topActivity.applicationContext, TeacherChatActivity::class.java)
                    ActivityUtils.putExtras(intent, *params)
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialog.onCreate runs on the first show, so the views are filled from whatever group was
        // set before then.
        showGroupInfo()
    }

    fun showFailureDialog() {
        // An existing prompt is dismissed and reused; the ?: branch creates one only when dialog
        // is still null.
        dialog?.apply {
            dismiss()
        } ?: apply {
            dialog = MaterialDialog(context)
        }

        dialog?.apply {
            setTitle("抢答失败")
            setMessage("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！")
            // The prompt can be closed only through its button, not by back or outside touches.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setPositiveButton(
                "知道了"
            ) { _ -> dialog?.dismiss() }
        }
        // group!! needs a group to be set; the false result is posted before the prompt appears.
        EventBus.getInstance()
            .post(EventMessage("event_answer_result", false, group!!.groupId))
        dialog?.show()
    }
}
