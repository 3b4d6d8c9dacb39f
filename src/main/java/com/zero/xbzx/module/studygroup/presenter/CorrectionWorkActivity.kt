/*
 * Lets a teacher mark up a study group's homework images in an external image editor and submit
 * the corrected images with a remark. Tapping an original image checks storage permission, then
 * prepareEditImage finds or downloads a source file and launchImageEditor opens the editor. The
 * result is recorded in editedImages, keyed by the original address. Submission is enabled once
 * every subject image has an entry there. A bottom dialog previews the edited files and submits
 * their paths with the remark. A like tap is debounced through a handler that sends a sign-in
 * message.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.utils.DensityUtils.dp2px
import com.zero.xbzx.ext.isNotNull
import com.zero.xbzx.ext.startActivityWithExtras
import com.zero.xbzx.module.correction.CorrectionWorkPresenter
import com.zero.xbzx.module.im.manager.ImManager
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.view.WorkDetailView
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.widget.RecycleViewDivider
import me.kareluo.imaging.IMGEditActivity
import java.io.File

class CorrectionWorkActivity : AppBaseActivity<WorkDetailView, CorrectionWorkPresenter>() {

    private lateinit var groupId: String //学习组id
    private var isUpdate = false //是否重新修改

    /**
     * Matched in onActivityResult so only results from the editor launched in launchImageEditor
     * are handled.
     */
    private val requestCode = 0xf0a //图片编辑请求码
    private var selectedIndex = 0 //当前选中下标
    /**
     * Stored without the ".png" extension; launchImageEditor and the preview dialog append it.
     */
    private var currentImagePath = "" //修改批改图片图片保存路径
    private var editingUrl: String = "" //正在编辑的原始图片地址
    // 键 图片原地址/服务器地址，值 编辑后图片地址
    private var editedImages: MutableMap<String, String> = mutableMapOf()

    override fun getDataBinder(): CorrectionWorkPresenter = CorrectionWorkPresenter()

    override fun getViewDelegateClass(): Class<WorkDetailView> {
        return WorkDetailView::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent.getStringExtra("groupId")
        // Forwarded to submitCorrection, and set to true when openResultPage restarts this screen.
        isUpdate = intent.getBooleanExtra("update", false)
        mViewDelegate.bindViews(this)
        mBinder.loadRemarksDetail(groupId)//加载备注
        mBinder.loadAllComments(groupId)//加载评论
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener({
            when (it.id) {
                R.id.backDrown -> { //显示图片列表对话框
                    showImageListDialog()
                }
                R.id.backIcon -> {
                    finish()
                }
                R.id.remarkedAnswer -> {
                    val remark = getString(R.string.edit_comment_send)
                    //显示评语输入框
                    mViewDelegate.showCommentDialog(remark, false,
                            null, groupId, supportFragmentManager)
                }
                R.id.iv_like -> {
                    // The icon flips at once, but any pending message is removed and a new one
                    // posted 500 ms later, so three quick taps send a single sign-in message after
                    // the last tap.
                    mViewDelegate.getLikeIcon().isSelected = !mViewDelegate.getLikeIcon().isSelected
                    handler.removeMessages(0)
                    handler.sendEmptyMessageDelayed(0, 500L)
                }
            }
        }, R.id.backIcon, R.id.backDrown, R.id.iv_like, R.id.remarkedAnswer)
        //原始图片点击监听
        mViewDelegate.setItemClickListener { path, index ->
            selectedIndex = index
            // Remembered so onActivityResult can attach the editor's result to the image that was
            // tapped.
            editingUrl = path
            // Without both storage permissions the request is made first, and
            // PermissionResultCallback calls prepareEditImage with the same path once it is
            // granted.
            if (PermissionHelper.hasPermissions(this, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                prepareEditImage(path)
            } else {
                val msg = "批改作业需要申请读写存储卡权限，是否申请开通？"
                val permissions = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                val callback = PermissionResultCallback(this, path)
                requestPermission(msg, permissions, callback)
            }
        }
    }

    //显示批改作业图片列表对话框
    private fun showImageListDialog() {
        val dialog = Dialog(this, R.style.SubmitDialog)
        val v = View.inflate(this, R.layout.layot_dialog_correct_work_list, null)
        dialog.setContentView(v)
        // Anchors the sheet to the bottom, at full width and 331.87 dp tall, with the activity
        // dimmed behind it.
        dialog.window!!.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = dp2px(this@CorrectionWorkActivity, 331.87f).toInt()
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            attributes = params
        }
        val recyclerView = v.findViewById<RecyclerView>(R.id.correctImageListView)
        val editText = v.findViewById<EditText>(R.id.correctNoteEdit)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val space = dp2px(this@CorrectionWorkActivity, 18f).toInt()
        recyclerView.addItemDecoration(RecycleViewDivider(LinearLayout.VERTICAL, 0, space, 0, 0))
        val adapter = CorrectWorkDialogAdapter(applicationContext)
        // The preview shows each edited file by adding ".png" to its stored base path.
        adapter.setDataList(editedImages.values.map { "$it.png" })
        recyclerView.adapter = adapter
        dialog.show()
        v.findViewById<View>(R.id.commitBtn).setOnClickListener {
            val remark = editText.text.toString().trim()
            // A blank remark keeps the dialog open with a toast and submits nothing.
            if (TextUtils.isEmpty(remark)) {
                ToastUtils.show("请输入批改内容")
                return@setOnClickListener
            }
            mViewDelegate.getProgressView().text = "提交中..."
            mViewDelegate.setLoading(true)
            //上传文件路径列表
            val paths = editedImages.values.map { it }
            mBinder.submitCorrection(this@CorrectionWorkActivity, paths, groupId, remark, isUpdate)
            dialog.dismiss()
        }
    }

    //批改提交失败
    fun onSubmitFailed() {
        // Clearing the loading state lets the user open the dialog and submit again.
        ToastUtils.show("提交失败")
        mViewDelegate.setLoading(false)
    }

    //批改提交完成，带上学习组id和更新标记
    fun openResultPage() {
        mViewDelegate.setLoading(false)
        // Reopens this screen with update set to true, so the next submission is sent as an update
        // for the same group.
        val params = arrayOf("groupId" to groupId, "update" to true)
        startActivityWithExtras<CorrectionWorkActivity>(*params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // Results are ignored unless a target path was prepared and the editor returned data.
            if (currentImagePath.isBlank() || !data.isNotNull()) {
                return
            }
            val isReset = data!!.getBooleanExtra("isResetEdit", false)
            if (isReset) {
                // The reset applies only when the stored edit for this image is the current file;
                // it drops the mapping, deletes the file, then reopens the original, because
                // prepareEditImage now finds no edit.
                if (editedImages[editingUrl] == currentImagePath) {
                    editedImages.remove(editingUrl)
                    val file = File("$currentImagePath.png")
                    if (file.exists()) {
                        file.delete()
                    }
                    prepareEditImage(editingUrl)
                    mViewDelegate.hideSubjectMark(selectedIndex)
                }
            } else { //编辑非重置
                mViewDelegate.showSubjectMark(selectedIndex)
                editedImages[editingUrl] = currentImagePath
            }
            // For example, with three subject images and two edited, submission stays disabled; a
            // third edit enables it.
            mViewDelegate.setCorrectEnabled(editedImages.size == mViewDelegate.getSubjectImages().size)
        }
    }

    //准备编辑图片
    fun prepareEditImage(url: String) {
        // With no stored edit, a new timestamped target path is created and the source is resolved
        // off the UI thread; otherwise the existing edited file is reopened in place.
        if (editedImages[url] == null || editedImages[url]!!.isBlank()) {
            this@CorrectionWorkActivity.currentImagePath =
                    AppStorage.getImageDir() + "/DrawImage_" + System.currentTimeMillis()
            ThreadUtils.execute {
                if (url.startsWith("http")) {
                    // For a remote address such as ".../xbzx_abc.jpg", adding 5 skips "xbzx_",
                    // giving "abc" as the name of the cached DrawImage_abc file.
                    val start = url.indexOf("xbzx_").plus(5)
                    val end = url.indexOf(".jpg")
                    val fileName = url.substring(start, end)
                    if (!TextUtils.isEmpty(fileName)) {
                        val key = AppStorage.getImageDir() + "/DrawImage_$fileName"
                        // A cached copy is edited directly; otherwise the binder loads the remote
                        // image into the cache path, with the same new target path.
                        if (File(key + ".png").exists()) {
                            launchImageEditor(key, this@CorrectionWorkActivity.currentImagePath)
                        } else {
                            mBinder.loadCorrectionImage(this@CorrectionWorkActivity, url, key, this@CorrectionWorkActivity.currentImagePath)
                        }
                    } else {
                        // With no usable name, the new target path doubles as the download
                        // location.
                        val key = this@CorrectionWorkActivity.currentImagePath
                        mBinder.loadCorrectionImage(this@CorrectionWorkActivity, url, key, this@CorrectionWorkActivity.currentImagePath)
                    }
                } else {
                    // A local path has ".png" stripped so launchImageEditor can add it back.
                    val key = url.substring(0, url.indexOf(".png"))
                    launchImageEditor(key, this@CorrectionWorkActivity.currentImagePath)
                }
            }
        } else {
            val editedPath = editedImages[url]!!
            this@CorrectionWorkActivity.currentImagePath = editedPath
            // Reopening an edited image uses the same source and target, which launchImageEditor
            // marks with isResetEdit.
            launchImageEditor(editedPath, editedPath)
        }
    }

    //开始编辑图片
    fun launchImageEditor(path: String, newPath: String) {
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File("$path.png")))
        intent.putExtra("IMAGE_SAVE_PATH", "$newPath.png")
        // Nothing launches while the view has no subject images.
        if (mViewDelegate.getSubjectImages().isEmpty()) {
            return
        }
        if (path == newPath) {
            // Identical paths mean an existing edit is being reopened.
            intent.putExtra("isResetEdit", true)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Handles the debounced like tap: it sends a sign-in message with the opposite of the current
     * favour state, and the send callback flips the displayed state.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            ImManager.getInstance().sendSignInMessage(groupId,
                    ImContentType.SignIn.code(), !mViewDelegate.isFavour()) {
                mViewDelegate.setFavour(!mViewDelegate.isFavour())
            }
            return false
        }
    })

}
