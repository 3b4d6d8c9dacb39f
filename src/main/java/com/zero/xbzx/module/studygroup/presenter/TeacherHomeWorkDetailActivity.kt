/*
 * Shows one homework correction group to a teacher and lets them annotate its images in an
 * external image editor, then submit the results, reply with a remark, or answer a refund request.
 * Edited images are tracked in correctedImages, keyed by the original url. The values are file
 * paths without the ".png" suffix, and that suffix is added wherever a file is opened or listed.
 * editImage sets editPath before the editor starts, and onActivityResult reads it back to record
 * the result, so nothing may change it in between. Presenter results come back through
 * onSubmitSuccess and onSubmitFailed.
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
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksMessage
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.data.DialogUtils
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.correction.CorrectWorkPresenter
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.view.TeacherHomeWorkDetailView
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.widget.RecycleViewDivider

import java.io.File

import me.kareluo.imaging.IMGEditActivity

class TeacherHomeWorkDetailActivity : AppBaseActivity<TeacherHomeWorkDetailView, CorrectWorkPresenter>() {

    /**
     * Read from the "groupId" intent extra and passed to every presenter call, with "" substituted
     * when it is null.
     */
    private var groupId: String? = null
    private val correctedImages = mutableMapOf<String, String>() // originalPath -> correctedPath
    /**
     * Save path, without extension, of the image currently open in the editor; it is empty until
     * editImage first runs.
     */
    private var editPath=""

    override fun getViewDelegateClass(): Class<TeacherHomeWorkDetailView> = TeacherHomeWorkDetailView::class.java

    override fun getDataBinder(): CorrectWorkPresenter = CorrectWorkPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextImgColor(true)
        // groupId must be read before loadDetail, because loadDetail passes it to the presenter.
        groupId = intent.getStringExtra("groupId")
        mViewDelegate.setup(this, true)
        loadDetail()
    }

    override fun bindEventListener() {
        // fl_submit and tv_correct_hint are registered for clicks but have no branch in the when
        // below.
        mViewDelegate.setOnClickListener({ v ->
            when (v.id) {
                R.id.btn_submit -> {
                   // When the delegate's state equals 4, the submit button calls agreeRefund
                   // instead of opening the correction dialog.
                   if(mViewDelegate.state==4){
                       mBinder.agreeRefund(groupId ?: "")
                   }else{
                       showCorrectionDialog()
                   }

                }
                R.id.iv_close -> {
                    // Leaving asks for confirmation only when unsubmitted corrections exist and
                    // the group status is below 3; onBackPressed applies the same rule.
                    if (mViewDelegate.remarksGroup!=null&&correctedImages.isNotEmpty()&&mViewDelegate.remarksGroup.status<3){
                        showExitConfirmDialog()
                    }else{
                        finish()
                    }

                }
                R.id.tv_correct->{
                    // In state 4 the remark dialog opens in refusal mode, which sends
                    // disagreeRefund; otherwise it sends a plain reply.
                    if(mViewDelegate.state==4){
                        showRemarkDialog(true)
                    }else{
                        showRemarkDialog(false)
                    }

                }
            }
        }, R.id.iv_close, R.id.fl_submit, R.id.tv_correct_hint, R.id.btn_submit, R.id.tv_correct)
    }

    private fun loadDetail() {
        mBinder.loadRemarksDetail(groupId)
    }
    /**
     * Drops all local corrections and delegate images, then reloads the detail. It sets
     * dataChanged so that finish later returns the "update" result.
     */
    fun onSubmitSuccess() {
        correctedImages.clear()
        mViewDelegate.imageItems.clear()
        mViewDelegate.loading = false
        loadDetail()
        mViewDelegate.resetView()
        mViewDelegate.dataChanged=true
    }

    /**
     * Reuses an existing corrected file when there is one. Otherwise it makes a new timestamped
     * save path and finds a source file, either a cached download, a fresh download or the local
     * file itself.
     */
    fun editImage(url: String){
        var correctedPath = correctedImages[url]
        if(correctedPath.isNullOrBlank()){
            //不存在
            editPath = "${AppStorage.getImageDir()}/DrawImage_${System.currentTimeMillis()}"
            ErrorHandler.execute {
                if(url.startsWith("http")){
                    val sub = url.substring(url.lastIndexOf("."))
                    var fileName :String
                    if(url.contains("xbzx_")){
                        fileName = if(!TextUtils.isEmpty(sub)){
                            url.substring(url.indexOf("xbzx_")+5,url.indexOf(sub))
                        }else{
                            url.substring(url.indexOf("xbzx_")+5)
                        }
                    }else{
                        fileName = File(url).getName()
                        if(!TextUtils.isEmpty(sub)){
                            fileName = fileName.substring(0, fileName.indexOf(sub))
                        }
                    }
                    if(!TextUtils.isEmpty(fileName)) {
                        val createFile = AppStorage.getImageDir() + "/DrawImage_${fileName}"
                        val file = File("${createFile}.png")
                        // A previously downloaded copy is edited directly; otherwise the presenter
                        // gets the download target and editPath as separate arguments.
                        if(file.exists()){
                            startImageEditor(createFile, editPath)
                        }else{
                            mBinder.downloadAndSaveImage(this, url, createFile, editPath)
                        }
                    }else{
                        // With no usable name, the download target and the save path are the same
                        // editPath.
                        mBinder.downloadAndSaveImage(this, url, editPath, editPath)
                    }
                }else{
                    // A local url is expected to contain ".png", which is stripped because
                    // startImageEditor appends it again.
                    val createFile = url.substring(0,url.indexOf(".png"))
                    startImageEditor(createFile, editPath)
                }
            }

        }else{
            //存在
            editPath = correctedImages[url]!!
            startImageEditor(correctedImages[url]!!, editPath)
        }

    }
    private fun showExitConfirmDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_common_layout, null, false)
        val dialog = DialogUtils.createDialog(this,view,false)
        val tvEnsure = view.findViewById<TextView>(R.id.tv_ensure)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvTitle.text="温馨提示"
        tvContent.text="你的批阅还未完成,退出后已经批阅的内容将会被清空,确认退出吗?"
        tvEnsure.text="确认退出"
        tvCancel.text="继续批阅"
        tvCancel.setOnClickListener{ dialog.dismiss()}
        tvEnsure.setOnClickListener{
            dialog.dismiss()
             // Calls the overridden finish, so the "update" result is still set when dataChanged
             // is true.
             finish()
        }
        dialog.show()
    }
    /**
     * A bottom dialog lists the corrected images and takes optional text. Commit proceeds when
     * there is text or at least one correction.
     */
    private fun showCorrectionDialog() {
        val dialog = Dialog(this, R.style.alertDialogStyle)
        val view = View.inflate(this, R.layout.activity_public_homework, null)
        dialog.setContentView(view)

        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = params

        // Setup views
        val rvAnswerImages = view.findViewById<RecyclerView>(R.id.rv_answer_images)
        val etQuestionContent = view.findViewById<EditText>(R.id.et_question_content)

        // Setup correction images
        rvAnswerImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Adds 18dp spacing between the horizontally scrolled thumbnails.
        val correctionSpacing = DensityUtils.dp2px(this, 18f)
        rvAnswerImages.addItemDecoration(RecycleViewDivider(LinearLayoutManager.VERTICAL, 0, correctionSpacing, 0, 0))

        val adapter = CorrectWorkDialogAdapter(applicationContext)
        adapter.itemClickListener = { url,position ->
            val dialog=CommonAlertDialog(this,-1)
            dialog.setTile("确定删除批改后的图片吗？")
            dialog.setMessage("")
            dialog.setCancel("取消")
            dialog.setConfirm("确定")
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            dialog.setOnOKListener {
                // Deletes the edited file, then maps the listed path back to a map value by
                // cutting ".png".
                val file = File(url)
                if(file.exists()){
                    file.delete()
                }
                // e.g. "/img/DrawImage_17.png" becomes "/img/DrawImage_17", which is compared with
                // each stored value.
                val pngIndex = url.lastIndexOf(".png")
                val path = if (pngIndex==-1){
                    url
                }else{
                    url.substring(0,pngIndex)
                }
                // A reverse lookup finds the original url whose value matches. If none matches,
                // key stays "" and remove("") changes nothing.
                var key=""
                correctedImages.keys.forEach {
                    if(TextUtils.equals(correctedImages[it],path)){
                        key= it
                    }
                }
                // currentImageUrl is pointed at the original url before refreshList runs and
                // before the entry is removed from the map.
                mViewDelegate.currentImageUrl=key
                mViewDelegate.refreshList()
                correctedImages.remove(key)
                adapter.dataList.remove(url)
                adapter.notifyItemRemoved(position)
                dialog.dismiss()
            }
        }

        // Adds ".png" so the adapter gets real file paths, the same form the delete handler strips
        // again.
        val images = correctedImages.values.map { "$it.png" }
        adapter.setDataList(images)
        rvAnswerImages.adapter = adapter

        dialog.show()

        // Event listeners
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.btn_commit).setOnClickListener {
            val content = etQuestionContent.text.toString().trim()
            if(!TextUtils.isEmpty(content)||correctedImages.isNotEmpty()){
                // loading stays true until onSubmitSuccess or onSubmitFailed clears it.
                mViewDelegate.submitButton.text="提交中..."
                mViewDelegate.loading=true
                val status = mViewDelegate.remarksGroup?.status
                // isFinal is true for the statuses 作业疑问, 已提交批阅, 提交修正 and 完成. Any other status, or
                // a null remarksGroup, gives false.
                val hasQuestion = status==RemarksStatus.作业疑问.status.toInt() || status == RemarksStatus.已提交批阅.status.toInt()
                val isFinal = hasQuestion || status==RemarksStatus.提交修正.status.toInt() || status==RemarksStatus.完成.status.toInt()
                // The submitted paths are map values, which carry no ".png" suffix.
                val urls=correctedImages.values.toMutableList()
                mBinder.submitCorrection(this, urls, groupId ?: "", content,isFinal)
                dialog.dismiss()
            }else{
                ToastUtils.show("没有要提交的批改内容")
            }
        }
    }

    /**
     * isRefused sets the hint and title and decides the action. Refusal sends disagreeRefund with
     * the text as the reason; otherwise a RemarksMessage carrying the user's avatar and nickname
     * goes to replyRemarks.
     */
    private fun showRemarkDialog(isRefused:Boolean) {
        val dialog = Dialog(this, R.style.alertDialogStyle)
        val view = View.inflate(this, R.layout.activity_public_homework, null)
        dialog.setContentView(view)

        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = params

        // Setup views
        val rvAnswerImages = view.findViewById<RecyclerView>(R.id.rv_answer_images)
        val etContent = view.findViewById<EditText>(R.id.et_question_content)
        val title=view.findViewById<TextView>(R.id.tv_dialog_title)
        // Hide correction images
       rvAnswerImages.visibility=View.GONE
        if(isRefused){
            etContent.hint="输入你的拒绝原因,方便工作人员处理"
            title.text="拒绝退款"
        }


        dialog.show()

        // Event listeners
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.btn_commit).setOnClickListener {
            val content = etContent.text.toString().trim()

                // Blank input after trimming shows a toast and keeps the dialog open.
                if(!TextUtils.isEmpty(content)){
                    if(!isRefused){
                        val remarksMessage = RemarksMessage()
                        remarksMessage.groupId=groupId
                        remarksMessage.message=content
                        remarksMessage.avatar= UserSession.getAvatar()
                        remarksMessage.nickname= UserSession.nickname()
                        mBinder.replyRemarks(remarksMessage)
                    }else{
                        mBinder.disagreeRefund(groupId ?: "",content)
                    }
                    dialog.dismiss()
                }else{
                    ToastUtils.show("请输入回复描述")
                }

        }
    }
    /**
     * Only clears loading; the corrections are kept so the teacher can submit again.
     */
    fun onSubmitFailed(){
        mViewDelegate.loading=false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the one startImageEditor uses.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
           val currentUrl= mViewDelegate.currentImageUrl
            if(!currentUrl.isNullOrBlank()){
                val reset = data.getBooleanExtra("isResetEdit",false)
                // A reset acts only when the stored path equals editPath. It removes the entry,
                // deletes the file and calls editImage again, which now takes the no-correction
                // branch and makes a new editPath.
                if(reset){
                    if(correctedImages[mViewDelegate.currentImageUrl]==editPath){
                        correctedImages.remove(mViewDelegate.currentImageUrl)
                        val file = File("$editPath.png")
                        if(file.exists()){
                            file.delete()
                        }
                        val currentUrl=mViewDelegate.currentImageUrl
                        editImage(currentUrl)
                        mViewDelegate.refreshList()
                    }
                }else{
                    // A normal result stores editPath under the current url, adding or replacing
                    // that image's correction.
                    ToastUtils.show("批改成功，已暂存")
                    mViewDelegate.setEditedImage(editPath)
                    correctedImages[mViewDelegate.currentImageUrl]= editPath
                }
                // After either branch, the all-corrected flag is refreshed and submit is enabled
                // only while at least one correction exists.
                updateCorrectedState()
                mViewDelegate.setSubmitEnabled(correctedImages.isNotEmpty())
            }

        }
    }

    private fun updateCorrectedState() {
        // While the work is still under review, record whether every image has been corrected
        val status = mViewDelegate.remarksGroup?.status
        // The flag is written only in the 批阅中 and 待批阅 statuses. For example, 3 image urls with 3
        // corrected entries give true.
        val isReviewing = status == RemarksStatus.批阅中.status.toInt()||status == RemarksStatus.待批阅.status.toInt()
        if (isReviewing){
            mViewDelegate.isAllCorrected=(correctedImages.size==mViewDelegate.remarksGroup.imageUrls.size)
        }

    }
    override fun onBackPressed() {
        if (mViewDelegate.remarksGroup!=null&&correctedImages.isNotEmpty()&&mViewDelegate.remarksGroup.status<3){
            showExitConfirmDialog()
        }else{
            super.onBackPressed()
        }

    }

    override fun finish() {
        // dataChanged is set in onSubmitSuccess, so a successful submission returns "update" =
        // true to the caller.
        if(mViewDelegate.dataChanged) ActivityUtils.setResultWithExtras(
            this,
            arrayOf("update" to true),
            false
        )
        super.finish()
    }
    /**
     * Appends ".png" to both paths and starts the editor with request code 1. Equal paths mean an
     * existing correction is being reopened, so isResetEdit is added.
     */
    fun startImageEditor(path: String, savePath: String){
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File("$path.png")))
        intent.putExtra("IMAGE_SAVE_PATH", "$savePath.png")
        if(path == savePath){
            intent.putExtra("isResetEdit",true)
        }
        startActivityForResult(intent, 1)
    }
}
