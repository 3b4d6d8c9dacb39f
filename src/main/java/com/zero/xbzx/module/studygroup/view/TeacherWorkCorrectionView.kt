/*
 * Shows one correction submission in two tabs: the pictures with the refund buttons, and the
 * comment list. setupView must run first, because it assigns the lateinit button and both adapters
 * that the other methods use. showRemarksDetail fills the header, status and pictures, and shows
 * the refund row only for a refund request. Editing works through currentImageUrl: a tap stores
 * it, and addEditedImage or refreshImages then add or remove that picture's copy in the map
 * markedImages reads from the adapter on each access. needUpdate records that a refund was
 * decided.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkAdapter
import com.zero.xbzx.module.studygroup.adapter.WorkCommentAdapter
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity
import com.zero.xbzx.teacher.R

/**
 * The homework correction screen (variant 2): tab "submit" holds the pictures (a tap edits one) and the
 * refund buttons while a refund is asked for; tab "correct" the comments.
 */
class TeacherWorkCorrectionView : ActivityPresenter() {
    /**
     * Null until showRemarksDetail gets a detail that has a group.
     */
    var remarksGroup: RemarksGroup? = null
    /** The picture being edited (its address as the adapter has it). */
    var currentImageUrl: String = ""
    /**
     * Set only by a refund decision.
     */
    var needUpdate = false
    /** Pictures with a drawn-on copy: address -> copy. */
    val markedImages: MutableMap<String, String> get() = imageAdapter.correctionHints
    lateinit var submitButton: TextView
    private lateinit var imageAdapter: CorrectWorkAdapter
    private lateinit var commentAdapter: WorkCommentAdapter

    override fun getLayoutId() = R.layout.activity_teacher_work_correction

    fun setupView(activity: TeacherWorkCorrectionDetailActivity, editable: Boolean) {
        submitButton = get(R.id.tv_submit_correction)
        imageAdapter = CorrectWorkAdapter(activity)
        // Without editable no listener is attached, so a tap does nothing.
        if (editable) imageAdapter.itemClickListener = { url, _ ->
            currentImageUrl = url
            activity.openImage(url)
        }
        get<RecyclerView>(R.id.rv_images).apply {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = imageAdapter
        }
        commentAdapter = WorkCommentAdapter(activity)
        get<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = commentAdapter
        }
        // The edited-picture list starts hidden.
        setEditedListVisible(false)
    }

    /** true: the pictures; false: the comments. */
    fun switchTab(submit: Boolean) {
        // Showing the submit tab hides the comments, and the reverse. The two labels' selected
        // states follow.
        get<View>(R.id.ll_submit_tab).visibility = if (submit) View.VISIBLE else View.GONE
        get<View>(R.id.rv_comments).visibility = if (submit) View.GONE else View.VISIBLE
        get<View>(R.id.tv_submit).isSelected = submit
        get<View>(R.id.tv_correct).isSelected = !submit
    }

    fun showRemarksDetail(detail: RemarksDetail?) {
        // A null detail or group returns early and keeps whatever was shown before.
        val group = detail?.remarksGroup ?: return
        remarksGroup = group
        get<TextView>(R.id.tv_name).text = group.nickname
        get<TextView>(R.id.tv_desc).text = group.description
        // Each enum's status string is converted to Int, and the first one equal to the group's
        // status supplies the text. If none matches, the text is set to null.
        get<TextView>(R.id.tv_status).text = RemarksStatus.values().firstOrNull { it.status.toInt() == group.status }?.name
        // Only the exact refund-request status shows the refund row. Every other status hides it.
        val refund = group.status == RemarksStatus.申请退款.status.toInt()
        get<View>(R.id.ll_refund).visibility = if (refund) View.VISIBLE else View.GONE
        imageAdapter.remarksStatus = group.status
        imageAdapter.setDataList(group.imageUrls)
    }

    fun showComments(comments: ArrayList<GroupComment?>?) {
        // A null list passes null, and null entries are dropped.
        commentAdapter.setDataList(comments?.filterNotNull())
    }

    fun onAgreeRefundSuccess() = refundDecided("已同意退款")

    fun onDisagreeRefundSuccess() = refundDecided("已拒绝退款")

    private fun refundDecided(message: String) {
        ToastUtils.show(message)
        needUpdate = true
        // Only the row is hidden. The status text and remarksGroup stay as they were.
        get<View>(R.id.ll_refund).visibility = View.GONE
    }

    fun showLoading(show: Boolean) {
        get<View>(R.id.loadingView).visibility = if (show) View.VISIBLE else View.GONE
        // Hiding the loading view also relabels the submit button. Showing it leaves the label
        // unchanged.
        if (!show) submitButton.text = "批改结果"
    }

    fun setSubmitEnabled(enabled: Boolean) {
        submitButton.isEnabled = enabled
    }

    /** The current picture has this drawn-on copy (path without ".png"). */
    fun addEditedImage(path: String) {
        // The map is keyed by address, so a second edit of the same picture replaces its earlier
        // copy.
        markedImages[currentImageUrl] = path
        imageAdapter.notifyDataSetChanged()
    }

    /** The drawn-on copy of the current picture was deleted. */
    fun refreshImages() {
        markedImages.remove(currentImageUrl)
        imageAdapter.notifyDataSetChanged()
    }

    fun setEditedListVisible(visible: Boolean) {
        get<View>(R.id.rl_correction_image_list).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
