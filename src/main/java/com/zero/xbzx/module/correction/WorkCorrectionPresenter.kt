/*
 * Drives the work-correction view: it loads remark details and comments, answers refund requests,
 * downloads an image for editing and submits remarks. Reads and refund calls go through request
 * with a success callback and a small private error handler, and several of these handlers swallow
 * failures. Editing begins with downloadAndEdit, which saves the image as a PNG at a local path
 * and then opens the editor. submitWork later uploads those PNGs and posts the remarks with the
 * returned URLs. Those two flows take the activity as a parameter because their callbacks call it
 * directly to hide loading or clear edits.
 */
package com.zero.xbzx.module.correction

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.chat.model.GroupComment as WorkComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.studygroup.CorrectWorkApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.image.api.ImageServices
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity
import com.zero.xbzx.module.studygroup.view.TeacherWorkCorrectionView
import com.zero.xbzx.storage.AppStorage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WorkCorrectionPresenter :
    BasePresenter<TeacherWorkCorrectionView, CorrectWorkApi>() {


    /**
     * Uses a freshly created StudentActivityApi rather than the presenter's CorrectWorkApi. A
     * response without a result, or a detached view, leaves the view unchanged; failures toast and
     * log.
     */
    fun loadRemarksDetail(groupId: String?) {
        val observable = RetrofitHelper.create(StudentActivityApi::class.java)
            .remarksDetailApi(groupId)
        request(observable, object :
            SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                val result = call as ResultResponse<RemarksDetail>?
                if (result!!.result != null) {
                    if (view != null) {
                        view!!.showRemarksDetail(result.result)
                    }
                }
            }
        }, RemarksDetailErrorHandler(
        ))
    }

    /**
     * Only success reaches the view; the error handler does nothing, so a failed call gives no
     * feedback.
     */
    fun agreeRefund(groupId: String) {
        val observable = RetrofitHelper.create(CorrectWorkApi::class.java)
            .agreeRefund(groupId)
        request(observable, object :
            SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                view?.onAgreeRefundSuccess()
            }
        }, AgreeRefundErrorHandler(
        ))
    }

    /**
     * As with agreeRefund, failures never reach the view.
     */
    fun disagreeRefund(groupId: String) {
        val observable = RetrofitHelper.create(CorrectWorkApi::class.java)
            .disagreeRefund(groupId, "")
        request(observable, object : SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                view?.onDisagreeRefundSuccess()
            }
        }, DisagreeRefundErrorHandler(
        ))
    }

    override fun createApi(): CorrectWorkApi {
        return RetrofitHelper.create(CorrectWorkApi::class.java)
    }


    //下载批改图片
    @SuppressLint("CheckResult")
    fun downloadAndEdit(
        activity: TeacherWorkCorrectionDetailActivity,
        url: String,
        localUrl: String,
        editFilePath: String
    ) {
        // The download runs on the IO scheduler, the body is saved through
        // createDownloadObservable, and results return on the main thread. For localUrl /a/b the
        // image is written to /a/b.png, while openImageEditor receives /a/b and editFilePath.
        // Loading is hidden on both success and failure.
        view?.showLoading(true) //提示开始下载
        val subscription = RetrofitHelper.create(ImageServices.ImageDownloadApi::class.java)
            .download(url) //接口索求的API来获取信息。
            .subscribeOn(Schedulers.io()).flatMap { body ->
                createDownloadObservable(body, url, localUrl)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                activity.openImageEditor(localUrl, editFilePath) //打开修改界面
                view?.showLoading(false)
            }, {
                ToastUtils.show("图片打开失败！")
                view?.showLoading(false)
            })
        // The subscription is handed to addDisposable rather than kept in a local field.
        addDisposable(subscription)
    }

    private fun createDownloadObservable(
        response: ResponseBody,
        imageUrl: String,
        filePath: String
    ): Observable<Boolean> {
        // Runs on the IO thread because the upstream was subscribed there; the save is
        // synchronous, so the single true arrives only after the file is fully written.
        return Observable.create<Boolean> { subscriber ->
            saveImageToFile(response, imageUrl, filePath) //写入文件
            // True is emitted once the file is written. An IOException thrown while saving, also
            // for a bitmap that cannot be decoded or a file that cannot be prepared, goes to the
            // error branch instead.
            subscriber.onNext(true)
        }
    }


    /**
     * 保存图片
     */
    @Throws(IOException::class)
    private fun saveImageToFile(body: ResponseBody, imageUrl: String, filePath: String) {
        // body.use closes the response once the stream is decoded. decodeStream returns null for
        // data it cannot read, which becomes an IOException. The whole image is held in memory as
        // a Bitmap before writing.
        val bitmap = body.use { BitmapFactory.decodeStream(it.byteStream()) } ?: throw IOException("图片无法解码")
        val file = prepareLocalFile(imageUrl, filePath) ?: throw IOException("图片无法保存")
        // FileOutputStream truncates an existing file, so a repeated download overwrites the
        // earlier PNG.
        FileOutputStream(file).use { out ->
            // PNG, as the file's name says; the quality is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
    }

    //准备文件
    @Throws(IOException::class)
    private fun prepareLocalFile(imageUrl: String, filePath: String): File? {
        // Returns null unless external storage is mounted and the image directory exists or can be
        // created. The file itself is filePath plus .png and is not built from that directory. An
        // IOException from createNewFile passes up to the caller.
        var localFile: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val picDir = File(AppStorage.getImageDir())
            if (picDir.exists() || picDir.mkdirs()) {
                localFile = File(filePath + ".png")
                if (!localFile.exists()) localFile.createNewFile()
            }
        }
        return localFile
    }

    fun submitWork(
        activity: TeacherWorkCorrectionDetailActivity,
        imageUrls: List<String>,
        groupId: String,
        message: String,
        correction: Boolean
    ) {
        // Each entry in imageUrls is a local path without an extension; /a/b maps to /a/b.png, the
        // same file saveImageToFile wrote. With no paths the upload is skipped and the remarks go
        // out with an empty list.
        if (imageUrls.isNotEmpty()) {
            val files = ArrayList<File>()
            for (uri in imageUrls) {
                val file = File(uri + ".png")
                files.add(file)
            }
            ImageUploader.getInstance().upload(files, object : ImageUploader.ImageUploadListener {
                override fun onSuccess(urls: List<String?>?) {
                    // A null URL list from the uploader is treated as empty, so the remarks are
                    // still submitted.
                    val imageUrls: List<String?> = urls ?: ArrayList()
                    submitRemarks(activity, groupId, message, correction, imageUrls)
                }

                // An upload failure only hides loading; nothing is submitted and no message is
                // shown.
                override fun onError(e: Throwable) {
                    activity.hideLoading()
                }
            })
        } else {
            submitRemarks(activity, groupId, message, correction, ArrayList())
        }
    }

    //提交批改
    private fun submitRemarks(
        activity: TeacherWorkCorrectionDetailActivity,
        uploadId: String,
        content: String,
        correction: Boolean,
        imageUrls: List<String?>?
    ) {
        // The request's groupId comes from uploadId, and the nickname and avatar are read from
        // UserSession at submit time.
        val params = mapOf(
            "groupId" to uploadId,
            "message" to content,
            "imageUrls" to imageUrls,
            "nickname" to UserSession.nickname(),
            "avatar" to UserSession.getAvatar()
        )

        // When correction is true, existing remarks are edited through the presenter's api; when
        // false, new remarks are posted through a freshly created CorrectWorkApi. In both cases
        // success clears the activity's edits, and failure toasts a message and hides loading.
        if (correction) {
            //修改批改
            val observable: Observable<ResultResponse<Any?>> = api.correctRemarks(params)
            request(
                observable,
                CorrectRemarksSuccessHandler<Any?>(
                    activity
                ), CorrectRemarksErrorHandler(activity)
            )
        } else {
            val observable: Observable<ResultResponse<Any?>> = RetrofitHelper.create(CorrectWorkApi::class.java).submitRemarks(params)
            request(
                observable,
                SubmitRemarksSuccessHandler<Any?>(
                    activity
                ), SubmitRemarksErrorHandler(activity)
            )
        }
    }

    /**
     * A detached view drops the comments, and a null response throws on the !! unwrap;
     * CommentsErrorHandler ignores failures.
     */
    fun loadAllComments(groupId: String?) {
        val observable = RetrofitHelper.create(StudentActivityApi::class.java)
            .getAllCommentsApi(groupId)
        request(observable, object : SuccessCallback<Any?> {
            override fun onSuccess(call: Any?) {
                val result = call as ResultResponse<ArrayList<WorkComment?>?>?
                if (view != null) {
                    view!!.showComments(result!!.result)
                }
            }
        }, CommentsErrorHandler())
    }

    private class CommentsErrorHandler :
        ErrorCallback {
        override fun onError(message: String, code: ResultCode) {}
    }

    /**
     * Holds the activity so that a successful edit can clear its pending edits.
     */
    private class CorrectRemarksSuccessHandler<T> internal constructor(private val activity: TeacherWorkCorrectionDetailActivity) :
        SuccessCallback<Any?> {
        override fun onSuccess(call: Any?) {
            activity.clearEdits()
        }
    }

    private class CorrectRemarksErrorHandler internal constructor(private val activity: TeacherWorkCorrectionDetailActivity) :
        ErrorCallback {
        override fun onError(errorMsg: String, code: ResultCode) {
            // When errorMsg is not blank the server's text is shown, otherwise a fixed failure
            // text. Loading is cleared in both cases.
            if (!errorMsg.isBlank()) {
                ToastUtils.show(errorMsg)
            } else {
                ToastUtils.show("提交失败")
            }
            activity.hideLoading()
        }
    }

    private class SubmitRemarksSuccessHandler<T> internal constructor(private val activity: TeacherWorkCorrectionDetailActivity) :
        SuccessCallback<Any?> {
        override fun onSuccess(call: Any?) {
            activity.clearEdits()
        }
    }

    /**
     * Toasts the server's text when present, otherwise a fixed failure text, then hides loading;
     * it behaves the same as CorrectRemarksErrorHandler.
     */
    private class SubmitRemarksErrorHandler internal constructor(private val activity: TeacherWorkCorrectionDetailActivity) :
        ErrorCallback {
        override fun onError(errorMsg: String, code: ResultCode) {
            if (!errorMsg.isBlank()) {
                ToastUtils.show(errorMsg)
            } else {
                ToastUtils.show("提交失败")
            }
            activity.hideLoading()
        }
    }

    /**
     * Logs every failure under the WorkDetailActivity tag, whether or not the message was toasted.
     */
    private class RemarksDetailErrorHandler :
        ErrorCallback {
        override fun onError(message: String, code: ResultCode) {
            if (!message.isBlank()) {
                ToastUtils.show(message)
            }
            Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败$message")
        }
    }

    /**
     * Ignores failures, so agreeRefund reports nothing on error.
     */
    private class AgreeRefundErrorHandler :
        ErrorCallback {
        override fun onError(message: String, code: ResultCode) {}
    }

    private class DisagreeRefundErrorHandler :
        ErrorCallback {
        override fun onError(message: String, code: ResultCode) {}
    }
}
