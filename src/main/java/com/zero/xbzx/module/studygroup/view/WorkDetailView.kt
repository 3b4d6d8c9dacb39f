/*
 * Shows one work-detail record with its images and comments. bindViews must run before any other
 * method, because it looks up every lateinit view and installs the comment adapter. bindDetail
 * fills the author, time, subject, description, images and like state from a RemarksDetail, and
 * setComments loads the existing comments. showCommentDialog opens an input dialog. On submit it
 * builds a GroupComment, sends it through GroupCommentHelper, closes the dialog and scrolls to the
 * bottom, and a successful callback appends the comment to the list. Taps on subject images go to
 * the listener from setItemClickListener.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.workcard.model.enums.Subjects
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.comment.helper.GroupCommentHelper
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog
import com.zero.xbzx.module.studygroup.adapter.WorkCommentAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.CornerStyle
import java.text.SimpleDateFormat

class WorkDetailView() : ActivityPresenter() {


    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var timeView: TextView
    private lateinit var subjectView: TextView
    private lateinit var descView: TextView
    private lateinit var subjectLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: WorkCommentAdapter

    /**
     * When isReply is true and comment is non-null, the new comment names that comment's author
     * and id as its reply target; otherwise it is a plain comment on groupId.
     */
    fun showCommentDialog(title: String,
                          isReply: Boolean,
                          comment: GroupComment?,
                          groupId: String,
                          fragmentManager: FragmentManager){
        // On success the comment returned to the callback is appended to the list; on failure a
        // toast is shown and the list stays unchanged.
        val callback = object : GroupCommentHelper.Callback<GroupComment>(){
            override fun onSuccess(groupComment: GroupComment) {
                adapter.addData(groupComment)
            }

            override fun onFailure() {
                ToastUtils.show("评论失败 稍后重试")
            }
        }
        // Declared as a nullable var first so the lambda below can pass the dialog it belongs to
        // into submitComment for closing.
        var dailog: KeyMapDailog? = null
        dailog = KeyMapDailog(title){
          // Here this is the enclosing WorkDetailView and it is the text entered in the dialog.
          submitComment(groupId, isReply, comment, callback, dailog, this, it)
        }
        dailog.show(fragmentManager, "dialog")
    }

    private lateinit var correctView: TextView

    fun getProgressView() = progressView

    fun setProgressView(progressView: TextView) {
        this.progressView = progressView
    }

    private lateinit var progressView: TextView

    private lateinit var likeIcon: ImageView

    private lateinit var loadingView: LinearLayout

    fun setLoading(isLoading: Boolean){
        if (isLoading){
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
    }

    fun setCorrectEnabled(enabled: Boolean) {
        correctView.isEnabled = enabled
    }

    fun setItemClickListener(clickListener: ((String, Int) ->  Unit)?) {
        itemClickListener = clickListener
    }

    /**
     * Receives the tapped image's path and its index in subjectImages; while null, taps do
     * nothing.
     */
    private var itemClickListener: ((path: String, position: Int) -> Unit)?= null

    private lateinit var scrollView: NestedScrollView

    fun bindViews(context: Context){
        avatarView = findViewById(R.id.headIv)
        nameView = findViewById(R.id.nameTv)
        timeView = findViewById(R.id.timeTv)
        subjectView = findViewById(R.id.subjectTv)
        descView = findViewById(R.id.descTv)
        subjectLayout = findViewById(R.id.subjectLayout)
        recyclerView  = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loading_progress)
        progressView = findViewById(R.id.progressTv)
        correctView = findViewById(R.id.correctTv)
        likeIcon = findViewById(R.id.iv_like)
        scrollView = findViewById(R.id.nsScrollview)
        adapter = WorkCommentAdapter(context.applicationContext)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * position indexes subjectLayout's children, which showSubjects adds in image-list order, so
     * it matches the index given to the click listener.
     */
    fun showSubjectMark(position: Int){
        subjectLayout.getChildAt(position).findViewById<TextView>(R.id.text_have_mark).visibility = View.VISIBLE
    }

    fun hideSubjectMark(position: Int) {
        subjectLayout.getChildAt(position).findViewById<TextView>(R.id.text_have_mark).visibility = View.GONE
    }

    private var subjectImages: List<String> = ArrayList()

    private fun showSubjects(list: List<String>) {
        // Clears earlier rows so a second bindDetail does not duplicate images; each path then
        // gets its own inflated item with a 2dp rounded corner.
        subjectLayout.removeAllViews()
        // Kept so getSubjectImages returns the list the rows were built from, in the same order.
        subjectImages = list
        list.forEachIndexed { index, path ->
            val view = View.inflate(subjectLayout.context, R.layout.item_work_detail, null)
            val imageView = view.findViewById<ImageView>(R.id.workIv)
            ImageLoader.loadRoundImage(imageView, path, DensityUtils.dp2px(imageView.context, 2.0f),
                CornerStyle.CornerType.ALL)
            imageView.setOnClickListener {
                onSubjectClick(path, index, it)
            }
            subjectLayout.addView(view)
        }
    }

    fun getSubjectImages() = subjectImages

    private fun onSubjectClick(path: String, index: Int, view: View) {
        itemClickListener?.invoke(path, index)
    }

    private fun submitComment(
        groupId: String,
        isReply: Boolean,
        comment: GroupComment?,
        callback: GroupCommentHelper.Callback<GroupComment>,
        dialog: KeyMapDailog?,
        workDetailView: WorkDetailView,
        content: String
    ) {
        // The comment carries the current user's avatar and nickname, groupId as recordId and the
        // TaskQuery content type.
        val groupComment = GroupComment()
        groupComment.content = content
        groupComment.avatar = UserSession.getAvatar()
        groupComment.nickname = UserSession.nickname()
        groupComment.recordId = groupId
        groupComment.type = ImContentType.TaskQuery.code()
        if (isReply && comment != null) {
            groupComment.replyAvatar = comment.avatar
            groupComment.replyNickname = comment.nickname
            groupComment.replyUsername = comment.username
            groupComment.replyId = comment.id
        }
        // The dialog closes right after submit is called and does not wait for the callback's
        // result.
        GroupCommentHelper.get().submit(groupComment, callback)
        dialog?.hideKeyboard()
        dialog?.dismiss()
        // Posted to the scroll view's queue so fullScroll runs on a later main-thread pass rather
        // than during this call.
        workDetailView.scrollView.post  {
            scrollToBottom(workDetailView)
        }
    }

    private fun scrollToBottom(workDetailView: WorkDetailView) {
        workDetailView.scrollView.fullScroll(View.FOCUS_DOWN)
    }


    fun getLikeIcon() = likeIcon

    fun setLikeIcon(likeIcon: ImageView) {
        this.likeIcon = likeIcon
    }

    fun bindDetail(detail: RemarksDetail){
        // The pattern joins month and day with a colon, so 15 March at 14:30 prints as 03:15
        // 14:30, in the default time zone.
        val simpleDateFormat = SimpleDateFormat("MM:dd HH:mm")
       nameView.text = detail.remarksGroup.nickname.orEmpty()
       timeView.text = simpleDateFormat.format(detail.remarksGroup.createTime)
        ImageLoader.loadImage(detail.remarksGroup.avatar, avatarView)
       descView.text = detail.remarksGroup.description
        // the subject key follows the first three characters of the subject value
        if (detail.remarksGroup.subjectvalue.isNotBlank() && detail.remarksGroup.subjectvalue.length>3) {
            // For a value of length 5, substring(3) passes the last two characters to
            // Subjects.getSubject; a value of three characters or fewer leaves the subject text as
            // it was.
            subjectView.text =
                Subjects.getSubject(detail.remarksGroup.subjectvalue.substring(3)).name
        }
       showSubjects(detail.remarksGroup.imageUrls)
        // The flag is stored and copied onto the icon's selected state here, while setFavour later
        // changes only the flag and leaves the icon alone.
        favour = detail.remarksGroup.isFavour
        getLikeIcon().isSelected = favour
    }

    private var favour = false

    fun isFavour() = favour

    fun setFavour(favour: Boolean) {
        this.favour = favour
    }

    /**
     * Replaces all comments, including any appended by earlier successful submissions.
     */
    fun setComments(list: List<GroupComment>) {
        adapter.setDataList(list)
    }

    override fun getLayoutId(): Int = R.layout.activity_work_detail
}
