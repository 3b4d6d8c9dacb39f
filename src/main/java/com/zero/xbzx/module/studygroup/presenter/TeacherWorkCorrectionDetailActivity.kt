/*
 * Drives a teacher's correction screen for one group's work. It loads the work detail and comments
 * through the presenter, opens each page image in an image editor, and keeps a map from each
 * original image URL to the base path (without ".png") of its edited copy. That map, editedImages,
 * ties the screen together: onActivityResult fills or clears entries, refreshSubmitState compares
 * its size to the image count, the list dialog deletes entries, and publishing sends its values to
 * submitWork. openImage sets currentEditPath before launching the editor, and onActivityResult
 * reads it back, so each editor result belongs to the most recent openImage call.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.filter.WordFilter
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.data.DialogUtils
import com.zero.xbzx.module.correction.WorkCorrectionPresenter
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.view.TeacherWorkCorrectionView
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.widget.RecycleViewDivider
import me.kareluo.imaging.IMGEditActivity
import java.io.File

class TeacherWorkCorrectionDetailActivity :
    AppBaseActivity<TeacherWorkCorrectionView, WorkCorrectionPresenter>() {
    /**
     * Read from the "groupId" intent extra and null when it is missing; refund and submit calls
     * pass "" in that case.
     */
    private var groupId: String? = null

    //已编辑记录
    private val editedImages = mutableMapOf<String/*原始Url*/, String /*编辑后的URL*/>()
    /**
     * Base path, without ".png", of the file the editor saves for the image now open; openImage
     * sets it and onActivityResult reads it.
     */
    private var currentEditPath = ""
    /**
     * Assigned at the end of onCreate and read only by the publish button, which cannot be clicked
     * before then.
     */
    private lateinit var wordFilter: WordFilter

    //重新加载试卷和批改
    private fun reloadWork() {
        mBinder.loadRemarksDetail(groupId)
        mBinder.loadAllComments(groupId)
    }

    private fun refreshSubmitState() {
        // The submit state is changed only while the status is 批阅中 or 待批阅. It is enabled only when
        // every image has an edit: 3 images with 3 entries enables it, 2 of 3 disables it, and a
        // null image list never matches.
        if (mViewDelegate.remarksGroup?.status == RemarksStatus.批阅中.status.toInt() || mViewDelegate.remarksGroup?.status == RemarksStatus.待批阅.status.toInt()) {
            mViewDelegate.setSubmitEnabled(editedImages.size == mViewDelegate.remarksGroup?.imageUrls?.size)
        }
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener({
            when (it.id) {
                R.id.tv_quit -> {
                    // Asks for confirmation only when the detail has loaded, at least one edit is
                    // held and the status is below 3; a null status counts as 0. onBackPressed
                    // applies the same check.
                    if (mViewDelegate.remarksGroup != null && editedImages.isNotEmpty() && (mViewDelegate.remarksGroup?.status ?: 0) < 3) {
                        showQuitDialog()
                    } else {
                        finish()
                    }
                }
                R.id.tv_submit -> {
                    mViewDelegate.switchTab(true)
                }
                R.id.tv_correct -> {
                    mViewDelegate.switchTab(false)
                    // The comments are fetched again each time this tab is shown.
                    mBinder.loadAllComments(groupId)
                }
                R.id.rl_correction_image_list -> {
                    showImageListDialog()
                }
                R.id.btn_agree -> {
                    mBinder.agreeRefund(groupId ?: "")
                }
                R.id.btn_disagree -> {
                    mBinder.disagreeRefund(groupId ?: "")
                }
            }
        }, R.id.tv_quit, R.id.tv_submit, R.id.tv_correct, R.id.rl_correction_image_list, R.id.btn_agree, R.id.btn_disagree)
    }

    override fun getViewDelegateClass() = TeacherWorkCorrectionView::class.java

    override fun getDataBinder() = WorkCorrectionPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextImgColor(true)
        // groupId must be read before reloadWork, because both loads pass it to the presenter.
        groupId = intent.getStringExtra("groupId")
        mViewDelegate.setupView(this, true)
        reloadWork()
        mViewDelegate.switchTab(true)
        wordFilter = WordFilter()
    }

    private fun showQuitDialog() {
        val rootView = LayoutInflater.from(this).inflate(R.layout.word_filter_alert_dialog, null, false)
        val dialog = DialogUtils.createDialog(this, rootView, false)
        rootView.findViewById<TextView>(R.id.tv_confirm).setText("确定")
        rootView.findViewById<TextView>(R.id.tv_cancel).setText("取消")
        rootView.findViewById<TextView>(R.id.tv_title).setText("放弃批改")
        rootView.findViewById<TextView>(R.id.tv_content).setText("退出后需要重新批改，确定要退出批改吗？")
        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        // The dialog is dismissed before finish, which may then attach the update result.
        rootView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * 点击图片列表按钮
     */
    private fun showImageListDialog() {
        // Bottom-anchored, full-width dialog that lists the edited images and holds the remark box
        // and the publish button.
        val dialog = Dialog(this, R.style.Theme_AppCompat_Dialog_Alert)
        val dialogView = View.inflate(this, R.layout.correction_result_show_pop_layout, null)
        dialog.setContentView(dialogView)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialog.window!!.attributes = params
        val rv_image_show = dialogView.findViewById<RecyclerView>(R.id.rv_image_show)
        val etRemarks =
            dialogView.findViewById<EditText>(R.id.et_remarks)
        rv_image_show.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val divider = DensityUtils.dp2px(this, 18f)
        rv_image_show.addItemDecoration(
            RecycleViewDivider(
                1,
                0,
                divider,
                0,
                0
            )
        )
        val adapter =
            CorrectWorkDialogAdapter(applicationContext)
        // Deletes one edited image after confirmation: it removes the file, the map entry and the
        // list item.
        adapter.itemClickListener = { path, position ->
            val confirmDialog = CommonAlertDialog(this, -1)
            confirmDialog.setTile("确定删除批改后的图片吗？")
            confirmDialog.setMessage("")
            confirmDialog.setCancel("取消")
            confirmDialog.setConfirm("确定")
            confirmDialog.setOnCancelListener { confirmDialog.dismiss() }
            confirmDialog.setOnOKListener {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
                // Items are map values with ".png" appended, so stripping it gives the value back,
                // e.g. "/dir/DrawImage_42.png" becomes "/dir/DrawImage_42".
                val index = path.lastIndexOf(".png")
                val keyPath = if (index == -1) path else path.substring(0, index)
                // Reverse lookup from an edited path to its original URL. If several keys match,
                // the last is used; if none match, the result is "".
                val originUrl = editedImages.keys.filter { editedImages[it] == keyPath }
                // currentImageUrl is pointed at the original so that refreshImages and the remove
                // below both act on that image.
                mViewDelegate.currentImageUrl = originUrl.lastOrNull() ?: ""
                mViewDelegate.refreshImages()
                editedImages.remove(mViewDelegate.currentImageUrl)
                adapter.dataList.remove(path)
                adapter.notifyItemRemoved(position)
                confirmDialog.dismiss()
            }
        }
        // ".png" is appended because the map stores base paths, while the adapter needs the actual
        // file paths.
        adapter.setDataList(editedImages.values.map { "$it.png" })
        rv_image_show.adapter = adapter
        dialog.show()

        dialogView.findViewById<View>(R.id.iv_pop_close).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<View>(R.id.tv_publish).setOnClickListener {
            val msg = etRemarks.text.toString().trim()
            // The sensitive-word check runs first. After it, publishing needs either a non-empty
            // remark or at least one edited image.
            if (wordFilter.containsSensitiveWord(msg)) {
                ToastUtils.show(App.getInstance().context.resources.getString(R.string.no_swearing))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(msg) && editedImages.isEmpty()) {
                ToastUtils.show("没有要提交的批改内容")
                return@setOnClickListener
            }
            mViewDelegate.submitButton.text = "提交中..."
            mViewDelegate.showLoading(true)
            // isRevision is true when the status is any one of these four values.
            val isRevision = mViewDelegate.remarksGroup?.status == RemarksStatus.作业疑问.status.toInt() ||
                    mViewDelegate.remarksGroup?.status == RemarksStatus.已提交批阅.status.toInt() ||
                    mViewDelegate.remarksGroup?.status == RemarksStatus.提交修正.status.toInt() ||
                    mViewDelegate.remarksGroup?.status == RemarksStatus.完成.status.toInt()
            // Sends the base paths without ".png", in map iteration order.
            mBinder.submitWork(this, editedImages.values.toList(), groupId?:"", msg,isRevision)
            dialog.dismiss()
        }
    }

    /**
     * An image that already has an edit reopens its edited file as both source and save path. A
     * remote URL is matched to a cached original named DrawImage_<name> in the image directory: it
     * opens directly if that ".png" exists, otherwise the presenter downloads it first. A local
     * path is opened after trimming it at ".png". Every new edit saves to a fresh path stamped
     * with the current time.
     */
    fun openImage(imageUrl: String) {
        val editedPath = editedImages[imageUrl]
        if (editedPath.isNullOrBlank()) {
            // The time-stamped name gives each new edit its own file.
            currentEditPath = "${AppStorage.getImageDir()}/DrawImage_${System.currentTimeMillis()}"
            ErrorHandler.execute {
                if (imageUrl.startsWith("http")) {
                    val index = imageUrl.lastIndexOf(".")
                    val suffix = imageUrl.substring(index)
                    val imageName = when {
                        // The name is the text after "xbzx_" up to the suffix, e.g.
                        // ".../xbzx_123.jpg" gives suffix ".jpg" and name "123".
                        imageUrl.contains("xbzx_") -> {
                            if (!suffix.isNullOrEmpty()) {
                                imageUrl.substring(
                                    imageUrl.indexOf("xbzx_") + 5,
                                    imageUrl.indexOf(suffix)
                                )
                            } else {
                                imageUrl.substring(imageUrl.indexOf("xbzx_") + 5)
                            }
                        }
                        else -> {
                            // Otherwise the file name minus its suffix, e.g. ".../photo.jpg" gives
                            // "photo".
                            File(imageUrl).name.let { if (!suffix.isNullOrEmpty()) it.substring(0, it.indexOf(suffix)) else it }
                        }
                    }
                    //原始图是否存在
                    if (!imageName.isNullOrEmpty()) {
                        val imagePath = "${AppStorage.getImageDir()}/DrawImage_$imageName"
                        // The cached original is looked for at the base path plus ".png".
                        if (File("${imagePath}.png").exists()) {
                            openImageEditor(imagePath, currentEditPath)
                        } else {
                            mBinder.downloadAndEdit(
                                this,
                                imageUrl,
                                imagePath,
                                currentEditPath
                            )
                        }
                    } else {
                        // With no usable name, the download goes to the edit path itself, so the
                        // source and save paths are the same.
                        mBinder.downloadAndEdit(
                            this,
                            imageUrl,
                            currentEditPath,
                            currentEditPath
                        )
                    }
                } else {
                    // The local path must contain ".png"; everything before its first occurrence
                    // is the base path.
                    val outputPath = imageUrl.substring(0, imageUrl.indexOf(".png"))
                    openImageEditor(outputPath, currentEditPath)
                }
            }
        } else {
            // Passing the same path twice makes openImageEditor set isResetEdit.
            currentEditPath = editedImages[imageUrl]!!
            openImageEditor(currentEditPath, editedImages[imageUrl]!!)
        }
    }

    /**
     * Both arguments are base paths; ".png" is appended here for the source URI and for the save
     * path.
     */
    fun openImageEditor(imageUrl: String, editFileName: String) {
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File("${imageUrl}.png")))
        intent.putExtra("IMAGE_SAVE_PATH", "$editFileName.png")
        // Identical source and save paths mean an existing edit is being reopened, and the editor
        // is told so through isResetEdit.
        if (imageUrl == editFileName) {
            intent.putExtra("isResetEdit", true)
        }
        startActivityForResult(intent, OPEN_IMG_EDIT_ACT)
    }

    fun hideLoading() {
        mViewDelegate.showLoading(false)
    }

    /**
     * Drops every edit from the map and from the view's marked set, hides loading and reloads from
     * the server. It also sets needUpdate, so finish reports an update to the caller.
     */
    fun clearEdits() {
        editedImages.clear()
        mViewDelegate.markedImages.clear()
        hideLoading()
        reloadWork()
        mViewDelegate.needUpdate = true
    }

    override fun finish() {
        // The caller receives "update" = true only after clearEdits has run.
        if (mViewDelegate.needUpdate) {
            ActivityUtils.setResultWithExtras(
                this, arrayOf("update" to true), false
            )
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled edits are ignored.
        if (requestCode == OPEN_IMG_EDIT_ACT && resultCode == Activity.RESULT_OK) {
            // currentImageUrl is needed to know which original image this result belongs to.
            if (data == null || mViewDelegate.currentImageUrl.isNullOrBlank()) {
                return
            }
            val isReset = data.getBooleanExtra("isResetEdit", false)
            if (isReset) {
                // A reset is acted on only when the stored edit is the file the editor just had
                // open. The entry is then removed and its file deleted, and openImage, now finding
                // no entry, starts a fresh edit from the original.
                if (editedImages[mViewDelegate.currentImageUrl] == currentEditPath) {
                    editedImages.remove(mViewDelegate.currentImageUrl)
                    val file = File("$currentEditPath.png")
                    if (file.exists()) {
                        file.delete()
                    }
                    openImage(mViewDelegate.currentImageUrl)
                    mViewDelegate.refreshImages()
                }
            } else {
                // A normal save records the edit path under the current URL and replaces any
                // earlier entry for it.
                ToastUtils.show("批改成功，已暂存")
                mViewDelegate.addEditedImage(currentEditPath)
                editedImages[mViewDelegate.currentImageUrl] = currentEditPath
            }
            // Both branches can change the edit count, so the submit state and the edited-list
            // visibility are refreshed after either one.
            refreshSubmitState()
            mViewDelegate.setEditedListVisible(editedImages.isNotEmpty())
        }
    }

    override fun onBackPressed() {
        if (mViewDelegate.remarksGroup != null && editedImages.isNotEmpty() && (mViewDelegate.remarksGroup?.status ?: 0) < 3) {
            showQuitDialog()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Request code that onActivityResult checks to recognise results from the image editor.
         */
        private const val OPEN_IMG_EDIT_ACT = 1
    }
}
