/*
 * Shows a detail screen for one question group, passed in the launching Intent under "info". It
 * builds a local message list from the group (question text first, then the group picture if there
 * is one) and fills the answer-type, grade-subject and price labels. It also offers a popup menu
 * with a request-answer entry and a question-action dialog. Image taps open TeacherImageActivity,
 * and study-report taps open WebViewActivity with the sender's cached name and avatar as JSON.
 * Avatar-sync events redraw the list between registration at the end of onCreate and
 * unregistration in onDestroy, and launching TeacherChatActivity finishes this screen.
 */
package com.zero.xbzx.module.question.presenter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.entities.PicInfo
import com.zero.xbzx.api.chat.model.enums.PayWay
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.api.user.model.enums.GradeValue
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.data.FileDownloader
import com.zero.xbzx.data.MoneyFormatter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter
import com.zero.xbzx.module.chat.page.adapter.listener.ImMessageListener
import com.zero.xbzx.module.chat.page.adapter.listener.SimpleImMessageListener
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.common.presenter.TeacherImageActivity
import com.zero.xbzx.module.groupchat.question.action.QuestionActions
import com.zero.xbzx.module.groupchat.question.dialog.QuestionActionDialog
import com.zero.xbzx.module.groupchat.question.listener.GroupActionListener
import com.zero.xbzx.module.userinfo.cache.UserInfoCache
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.widget.CornerStyle
import java.util.ArrayList
import java.util.HashMap

class MissQuestionActivity :
    AppBaseActivity<ActivityPresenter, BasePresenter<*, *>>() {
    /**
     * Set only from the "info" extra in onCreate; the listeners, the menu and prependIntroMessages
     * all read it afterwards.
     */
    private var group: AoGroup? = null
    /**
     * Created in onCreate only after group is known, so it stays null when no group arrived.
     */
    private var messageAdapter: TeacherImMessageAdapter? = null
    private var moreButton: ImageView? = null
    /**
     * Holds the currently open dialog; its dismiss listener clears this field so the next
     * showActionDialog builds a new one.
     */
    private var actionDialog: QuestionActionDialog? = null

    /**
     * 动作
     */
    private val actionListener: GroupActionListener =  GroupActionListener { type: Int, groupInfo: AoGroup ->

        //请老师回答
        if (type == 1) {
            // Type 1 is the only action handled; onRequestAnswer sends it with this activity's
            // group.
            QuestionActions.requestAnswer(groupInfo)
        }
    }

    /**
     * 消息
     */
    private val messageListener: ImMessageListener =
        object : SimpleImMessageListener() {
            // Opens the image viewer from the bottom and marks the image guide as seen first.
            override fun onImageClick(imageView: ImageView, imageUri: String, isText: Boolean) {
                GuideStateStore.setImageViewed(true)

                //获取所有展示的图片
                val imageUrls = ArrayList(arrayListOf(group!!.getGroupAvatar()))
                // The viewer gets a one-item list holding the group picture, so select_index is 0
                // when the tapped URI equals that picture and -1 for any other URI.
                val intent = Intent(this@MissQuestionActivity, TeacherImageActivity::class.java)
                intent.putExtra("image_urls", imageUrls)
                intent.putExtra("select_index", imageUrls.indexOf(imageUri))
                intent.putExtra("key_ao_group", group)
                intent.putExtra("abillity_or_answer", false)
                // True only for method "4", the same code that onCreate labels with its own
                // answer-type text.
                intent.putExtra("is_correct_work", TextUtils.equals(group!!.getMethod(), "4"))
                if (group != null) {
                    // True when the status value lies in the half-open range from
                    // TeacherStatus.沟通中 up to, but not including, TeacherStatus.已经解决, compared by
                    // getStatus.
                    intent.putExtra(
                        "show_record",
                        group!!.getStatus() >= TeacherStatus.沟通中.getStatus() && group!!.getStatus() < TeacherStatus.已经解决.getStatus()
                    )
                }
                // Request code 1003; the paired bottom_in/bottom_out animations slide the viewer
                // in from below.
                startActivityForResult(intent, 1003)
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out)
            }

            override fun onStudyReportClick(message: AoMessage) {
                // A stored report URL wins; an empty one falls back to the built-in address.
                var h5Url = GuideStateStore.getStudyReportUrl()
                if (TextUtils.isEmpty(h5Url)) {
                    h5Url = "http://share.app.example/#/checkrp"
                }
                val intent = Intent(this@MissQuestionActivity, WebViewActivity::class.java)
                intent.putExtra("intent_key_for_web_view", h5Url)
                val map: MutableMap<String, String> = HashMap()
                // A null sender becomes an empty username, which is still used for the cache
                // lookups below with type 1.
                val username: String = if (ActivityUtils.isNull(message.sender)) "" else message.sender
                map["username"] = username
                val nickname: String = UserInfoCache.getInstance().getName(username, 1)
                map["nickname"] = nickname
                val avatar: String = UserInfoCache.getInstance().getAvatar(username, 1)
                map["avatar"] = avatar
                // The three values travel as one JSON object string under user_info, keyed
                // username, nickname and avatar.
                intent.putExtra("user_info", GsonCreator.getGson().toJson(map))
                // The name is looked up again for the title: an empty name gives the generic
                // title, otherwise the name is prefixed to the same title text.
                val name: String? = UserInfoCache.getInstance().getName(username, 1)
                if (TextUtils.isEmpty(name)) {
                    intent.putExtra("intent_title_for_web_view", "学情报告")
                } else {
                    intent.putExtra("intent_title_for_web_view", "$name" + "的学情报告")
                }
                startActivity(intent)
            }
        }

    /**
     * Builds the screen once. The adapter must exist before the intro list is handed to it, and
     * every label below reads group.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        findViewById<TextView>(R.id.h5Title)!!.setText("问题详情")
        // The button may be missing from the layout; each use here is null-guarded, and
        // showMoreMenu is reached only through its click.
        moreButton = findViewById<ImageView>(R.id.intent_iv_more)
        if (moreButton != null) {
            moreButton!!.visibility = View.VISIBLE
        }
        if (moreButton != null) {
            moreButton!!.setImageResource(R.drawable.icon_more)
        }
        ImageLoader.loadRoundImage(
            "",
            findViewById<ImageView>(R.id.receiveIv),
            DensityUtils.dp2px(this, 8f),
            CornerStyle.CornerType.ALL,
            R.mipmap.default_image
        )
        // getSerializableExtra gives null when the extra is absent, and the is-check skips values
        // of other types; group stays null in both cases.
        val extra = intent.getSerializableExtra("info")
        if (extra is AoGroup) {
            group = extra
        }
        // Without a group, only the title, the more button and the placeholder image are set; no
        // list, labels, click handlers or event registration follow.
        if (ActivityUtils.isNull(group)) {
            return
        }
        messageAdapter =
            TeacherImMessageAdapter(applicationContext, UserSession.getUserId(), messageListener)
        findViewById<RecyclerView>(R.id.rv_chat)!!.layoutManager = LinearLayoutManager(
            applicationContext,
            LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rv_chat)!!.adapter = messageAdapter
        // prependIntroMessages inserts at index 0, so the question text ends up first and the
        // picture message, if any, second.
        val list: MutableList<AoMessage> = ArrayList()
        prependIntroMessages(list)
        if (messageAdapter != null) {
            messageAdapter!!.setDataList(list)
        }
        // Codes "2", "3" and "4" each get their own label with the darker tag; any other value,
        // null included, gets the default label with the light tag.
        when (group?.getMethod()) {
            "2" -> {
                findViewById<TextView>(R.id.answerTypeTv)!!.text = "精讲"
                findViewById<TextView>(R.id.answerTypeTv)!!.setBackgroundResource(R.drawable.bg_blue_corner_tag)
            }
            "3" -> {
                findViewById<TextView>(R.id.answerTypeTv)!!.text = "视频通话"
                findViewById<TextView>(R.id.answerTypeTv)!!.setBackgroundResource(R.drawable.bg_blue_corner_tag)
            }
            "4" -> {
                findViewById<TextView>(R.id.answerTypeTv)!!.text = "作业助批"
                findViewById<TextView>(R.id.answerTypeTv)!!.setBackgroundResource(R.drawable.bg_blue_corner_tag)
            }
            else -> {
                findViewById<TextView>(R.id.answerTypeTv)!!.text = "快讲"
                findViewById<TextView>(R.id.answerTypeTv)!!.setBackgroundResource(R.drawable.bg_blue_corner_light_tag)
            }
        }
        // The subject value is split by position: characters from index 3 on pick the subject, and
        // the first three pick a grade. For a seven-character value, the last four go to Subject
        // and the first three to GradeValue.
        var subjectStr: String = Subject.getSubjectName(group!!.getSubjectvalue().substring(3))
        val educationName = Grade.getGradeName(group!!.getEducation())

        //如果没有年级，则利用科目id反映射
        if (TextUtils.isEmpty(group!!.getEducation())) {
            val gradeName = GradeValue.getGradeName(group!!.getSubjectvalue().substring(0, 3))
            // Both branches write the same grade-subject pattern and differ only in where the
            // grade name comes from.
            findViewById<TextView>(R.id.tv_question_subject)!!.text = "$gradeName-$subjectStr"
        } else {
            findViewById<TextView>(R.id.tv_question_subject)!!.text =
                "$educationName-$subjectStr"
        }
        // Groups paid with the PayWay.星星月卡 type show fixed text; all others show getMoney, passed
        // through MoneyFormatter into the R.string.cash template.
        if (group!!.getPayWay() == PayWay.星星月卡.getType()) {
            findViewById<TextView>(R.id.tv_question_price)!!.text = "星星"
        } else {
            findViewById<TextView>(R.id.tv_question_price)!!.text =
                App.getInstance().getContext().getString(
                    R.string.cash,
                    MoneyFormatter.format(group!!.getMoney())
                )
        }
        if (moreButton != null) {
            moreButton!!.setOnClickListener { showMoreMenu() }
        }
        // Tapping the placeholder image downloads a fixed video through downloadFile, which checks
        // for external storage first.
        findViewById<ImageView>(R.id.receiveIv)!!.setOnClickListener { view: View? ->
            downloadFile(
                "http://im.app.example/official/接单小技巧.mp4"
            )
        }

        //关闭详情
        findViewById<View>(R.id.h5CloseIv).setOnClickListener(View.OnClickListener { finish() })
        // Registered only after a group was found, because the listener compares against group's
        // username.
        EventBus.getInstance().register(avatarSyncListener)
    }

    /**
     * 文件下载
     *
     * @param url 地址
     */
    fun downloadFile(url: String?) {
        //是否存在SD卡
        if (!FileHelper.isSdCardExist()) {
            // Without storage the user sees a toast and no download starts.
            ToastUtils.show(App.getInstance().getContext().getString(R.string.tip_downloadfile_nosdcard_failed))
            return
        }
        // Callers must pass a non-null url, since it is unwrapped here; FileDownloader also
        // receives this activity.
        FileDownloader.download(url!!, this)
    }

    /**
     * Inflates a new popup on each tap and hides the wait-request, call, divider and call-parent
     * entries, leaving two entries wired. Both handlers dismiss the popup after acting.
     */
    fun showMoreMenu() {
        val menuView: View = LayoutInflater.from(applicationContext)
            .inflate(R.layout.layout_teacher_pop_more, null, false)
        val call: TextView = menuView.findViewById<TextView>(R.id.teacherCall)
        menuView.findViewById<LinearLayout>(R.id.waitRequestLayout).setVisibility(View.GONE)
        call.setVisibility(View.GONE)
        menuView.findViewById<View>(R.id.view_line_3).setVisibility(View.GONE)

        //popMore 普通菜单弹框
        val popMore =
            PopupWindow(menuView, 100, 100, true)
        // The hand-answer entry goes through onRequestAnswer.
        menuView.findViewById<View>(R.id.handAnswer)
            .setOnClickListener(View.OnClickListener { view: View? -> onRequestAnswer(popMore, view) })

        //老师呼叫家长入口
        menuView.findViewById<View>(R.id.teacherCallParent).visibility = View.GONE
        menuView.findViewById<View>(R.id.questionDetail)
            .setOnClickListener { view: View? -> showActionDialog(popMore, view) }
        // The 100x100 size given at construction is replaced: 160dp wide and as tall as its
        // content.
        popMore.setWidth(DensityUtils.dp2px(this, 160f))
        popMore.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        popMore.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popMore.setOutsideTouchable(true)
        popMore.setTouchable(true)
        // Anchored below moreButton and pushed a further 15dp down.
        popMore.showAsDropDown(moreButton, 0, DensityUtils.dp2px(this, 15f))
    }

    /**
     * 请求解答
     */
    private fun onRequestAnswer(popMore: PopupWindow, v: View?) {
        // Goes through actionListener with type 1, which ends in QuestionActions.requestAnswer for
        // this group.
        actionListener.onAction(1, group)
        popMore?.dismiss()
    }

    /**
     * 显示对话框
     */
    private fun showActionDialog(popMore: PopupWindow, v: View?) {
        // Reuses an open dialog instead of stacking a second one for the same group.
        if (actionDialog == null) {
            actionDialog = QuestionActionDialog(this@MissQuestionActivity, group)
            actionDialog!!.setOnDismissListener { dialog: DialogInterface? ->
                actionDialog = null
            }
        }
        actionDialog!!.show()
        popMore?.dismiss()
    }

    /**
     * 头像同步完成监听
     */
    private val avatarSyncListener: EventListener = object : EventListener {
        // Only events posted under this name reach onEvent.
        override fun getEventName(): String {
            return "avatar_sync_finish"
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onEvent(eventMessage: EventMessage?) {
            // Events without params are ignored; the first param is read as the id of the user
            // whose avatar changed.
            if (eventMessage == null || eventMessage.params.isEmpty()) {
                return
            }
            val userId: String = eventMessage.params[0] as String
            // Both intro messages use group's username as sender, so only that user's avatar
            // matters; a match redraws the whole list.
            if (userId == group!!.getUsername()) {
                if (messageAdapter != null) {
                    messageAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before the base class tears the activity down.
        EventBus.getInstance().unregister(avatarSyncListener)
        super.onDestroy()
    }

    /**
     * Covers every startActivity(Intent) call from this activity. Only a launch whose explicit
     * component is TeacherChatActivity closes this screen, and it does so after the launch has
     * started.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Null intents and implicit intents without a component return early and leave this screen
        // open.
        if (!ActivityUtils.isNotNull(intent)) {
            return
        }
        if (!ActivityUtils.isNotNull(intent!!.component)) {
            return
        }
        if (TeacherChatActivity::class.java.getName() == intent.component!!.className) {
            finish()
        }
    }

    /**
     * 预填充消息
     */
    private fun prependIntroMessages(msgList: MutableList<AoMessage>) {
        // A null or blank group picture adds no image message.
        val groupAvatar: String? = group?.getGroupAvatar()
        if (groupAvatar != null && !groupAvatar.isBlank()) {
            val picMessage = AoMessage()
            picMessage.sender = group!!.getUsername()
            picMessage.createTime = group!!.getCreateTime()
            val picInfo =
                PicInfo()
            picInfo.setOriginalUrl(group!!.getGroupAvatar())
            picMessage.picInfo = picInfo
            picMessage.setType(ImContentType.Image)
            // Both intro messages carry order number 1 and the group's creation time, so their
            // list order comes only from the index-0 inserts.
            picMessage.setOrderNum(1)
            msgList.add(0, picMessage)
        }

        //初始消息，为问题的内容
        val qtMessage = AoMessage()
        qtMessage.sender = group!!.getUsername()
        // The group name serves as the question text; an empty name falls back to a fixed prompt.
        var desc: String = group!!.getGroupName()
        if (TextUtils.isEmpty(desc)) {
            desc = "请问学霸这道题该怎么解答?"
        }
        qtMessage.setOrderNum(1)
        qtMessage.message = desc
        qtMessage.createTime = group!!.getCreateTime()
        qtMessage.setType(ImContentType.Text)
        // Added after the picture at index 0, so the text message always comes first.
        msgList.add(0, qtMessage)
    }
}
