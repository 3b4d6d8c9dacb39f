/*
 * Backs the teacher's homework-detail screen: loading and replying to remarks, accepting or
 * refusing a refund, submitting a correction, and fetching an image to edit. Most calls go through
 * the inherited request with a success callback and an error callback. Errors show as ToastUtils
 * toasts, while successes go to the view, or to the activity passed in for submission. Submitting
 * has two stages: local images are first uploaded by ImageUploader, then the returned list is
 * posted with the text. An image for editing is fetched on an RxJava chain that decodes and saves
 * it on the io scheduler, then returns to the main thread to open the editor.
 */
package com.zero.xbzx.module.correction

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.chat.model.RemarksMessage
import com.zero.xbzx.api.studygroup.CorrectWorkApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.module.image.api.ImageServices
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity
import com.zero.xbzx.module.studygroup.view.TeacherHomeWorkDetailView as CorrectWorkView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CorrectWorkPresenter : BasePresenter<CorrectWorkView, CorrectWorkApi>() {

    override fun createApi(): CorrectWorkApi {
        return RetrofitHelper.create(CorrectWorkApi::class.java)
    }

    /**
     * groupId may be null and is passed on unchanged. A response whose result is null is ignored.
     * A failure toasts any message it has and is always logged.
     */
    fun loadRemarksDetail(groupId: String?) {
        val observable = RetrofitHelper.create(
            StudentActivityApi::class.java
        ).remarksDetailApi(groupId)
        request(observable,
            object : SuccessCallback<ResultResponse<RemarksDetail?>?> {
                override fun onSuccess(response: ResultResponse<RemarksDetail?>?) {
                    if (response!!.result != null) {
                        view?.showRemarksDetail(response!!.result!!)
                    }
                }
            },
            object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    if (!message.isNullOrBlank()) {
                        ToastUtils.show(message!!)
                    }
                    Log.i("WorkDetailActivity", "workDetail: 获取作业详情失败$message")
                }
            })
    }

    /**
     * Only success is reported to the view; a failure with no message shows nothing.
     */
    fun agreeRefund(groupId: String) {
        val observable = RetrofitHelper.create(
            CorrectWorkApi::class.java
        ).agreeRefund(groupId)
        request(observable, object : SuccessCallback<ResultResponse<Any?>> {
            override fun onSuccess(response: ResultResponse<Any?>) {
                view?.onAgreeRefundSuccess()
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                if (!message.isNullOrBlank()) {
                    ToastUtils.show(message)
                }
            }
        })
    }

    //提交点评
    /**
     * @param activity
     * @param imageUrls
     * @param groupId
     * @param message
     * @param isfinish   true 已批改
     *  false 不予批改
     */
    fun submitCorrection(
        activity: TeacherHomeWorkDetailActivity,
        imageUrls: List<String>,
        groupId: String,
        message: String,
        isfinish: Boolean
    ) {
        // Each imageUrls entry is taken as a path without extension, and .png is appended. This
        // matches the name createLocalImageFile gives to downloaded pictures, so "/x/a" becomes
        // /x/a.png. With no images, the text is posted directly with an empty list.
        if (imageUrls.isNotEmpty()) {
            val files = mutableListOf<File>()
            imageUrls.forEach {
                files.add(File("$it.png"))
            }
            ImageUploader.getInstance().upload(
                files,
                object :
                    ImageUploader.ImageUploadListener {
                    override fun onError(e: Throwable) {
                        activity.onSubmitFailed()
                    }

                    // A null list from the uploader is replaced by an empty one, so postRemarks
                    // always receives a list.
                    override fun onSuccess(list: MutableList<String>?) {
                        postRemarks(activity, groupId, message, isfinish, list ?: mutableListOf())
                    }
                })
        } else {
            postRemarks(activity, groupId, message, isfinish,mutableListOf())
        }
    }

    private fun postRemarks(
        detailActivity: TeacherHomeWorkDetailActivity,
        groupId: String,
        message: String,
        isfinish: Boolean,
        list: MutableList<String>
    ) {
        // The body carries the uploaded image list plus the current user's nickname and avatar,
        // read from UserSession at the moment of posting.
        val map = mapOf(
            Pair("groupId", groupId),
            Pair("message", message),
            Pair("imageUrls", list),
            Pair("nickname", UserSession.nickname()),
            Pair("avatar", UserSession.getAvatar())
        )
        // isfinish chooses the endpoint: true posts through correctRemarks on api, and false
        // through submitRemarks on a freshly created CorrectWorkApi. Both report to detailActivity
        // the same way and fall back to a fixed failure text when the server gives none.
        if (isfinish) {//作业点评
            request(api!!.correctRemarks(map),
                object : SuccessCallback<ResultResponse<Any?>> {
                    override fun onSuccess(response: ResultResponse<Any?>) {
                        detailActivity.onSubmitSuccess()
                    }
                },
                object : ErrorCallback {
                    override fun onError(message: String?, code: ResultCode?) {
                        if (!message.isNullOrBlank()) {
                            ToastUtils.show(message)
                        } else {
                            ToastUtils.show("提交失败")
                        }
                        detailActivity.onSubmitFailed()
                    }
                })
        } else {//不予点评
            request(RetrofitHelper.create(CorrectWorkApi::class.java).submitRemarks(map),
                object : SuccessCallback<ResultResponse<Any?>> {
                    override fun onSuccess(response: ResultResponse<Any?>) {
                        detailActivity.onSubmitSuccess()
                    }
                },
                object : ErrorCallback {
                    override fun onError(message: String?, code: ResultCode?) {
                        if (!message.isNullOrBlank()) {
                            ToastUtils.show(message)
                        } else {
                            ToastUtils.show("提交失败")
                        }
                        detailActivity.onSubmitFailed()
                    }
                })
        }
    }

    /**
     * On success, the reason the caller sent is handed back to the view together with the success
     * notice.
     */
    fun disagreeRefund(groupId: String, reason: String) {
        val observable = RetrofitHelper.create(
            CorrectWorkApi::class.java
        ).disagreeRefund(groupId, reason)
        request(observable, object : SuccessCallback<ResultResponse<Any?>> {
            override fun onSuccess(response: ResultResponse<Any?>) {
                view?.onDisagreeRefundSuccess(reason)
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                if (!message.isNullOrBlank()) {
                    ToastUtils.show(message)
                }
            }
        })
    }

    /**
     * 下载图片
     */
    @SuppressLint("CheckResult")
    fun downloadAndSaveImage(
        activity: TeacherHomeWorkDetailActivity,
        url: String,
        localUrl: String,
        editFilePath: String
    ) {
        // The spinner is turned on here and off in both subscribe branches. Because of
        // subscribeOn, the download and the flatMap that saves the body to "$localUrl.png" both
        // run on io. Only after the file is written does the main thread open the editor with
        // localUrl and editFilePath.
        view?.showImageLoading(true)
        val disposable = RetrofitHelper.create(
            ImageServices.ImageDownloadApi::class.java
        ).download(url)
            .subscribeOn(Schedulers.io())
            .flatMap { body -> createSaveObservable(body, url, localUrl) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    activity.startImageEditor(localUrl, editFilePath)
                    view?.showImageLoading(false)
                }, {
                    ToastUtils.show("图片打开失败！")
                    view?.showImageLoading(false)
                }
            )
        // Handing the subscription to addDisposable keeps it tracked by the presenter instead of
        // dropping it with the local value.
        addDisposable(disposable)
    }

    /**
     * 将图片写入文件
     */
    private fun writeBitmapToFile(body: ResponseBody, url: String, localUrl: String) {
        // An undecodable body, or external storage that is unavailable, fails the download, so
        // the failure toast shows instead of an empty picture.
        val bitmap = body.use { BitmapFactory.decodeStream(it.byteStream()) } ?: throw IOException("图片无法解码")
        val file = createLocalImageFile(url, localUrl)
                ?: throw IOException("图片无法保存")
        // The decoded picture is re-encoded as PNG at quality 100 whatever format the server sent.
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        }
    }

    /**
     * 创建本地图片
     *
     * @param url 原始图片路径
     *
     * @param localUrl 本地图片路径
     */
    private fun createLocalImageFile(url: String, localUrl: String): File? {
        // Returns null when external storage is not mounted or the image directory can neither be
        // found nor created. An existing file is reused and later overwritten by FileOutputStream.
        var newFile: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val imageDir = File(AppStorage.getImageDir())
            if (imageDir.exists() || imageDir.mkdirs()) {
                newFile = File("$localUrl.png")
                if (!newFile.exists()) {
                    newFile.createNewFile()
                }
            }
        }
        return newFile
    }

    /**
     * 将图片流写入本地文件
     */
    private fun createSaveObservable(
        body: ResponseBody,
        url: String,
        localUrl: String
    ): Observable<Boolean> {
        // The block runs when the flatMap subscribes to it, so the decode and write happen on the
        // io thread set in downloadAndSaveImage, never on the main thread.
        return Observable
            .create<Boolean> { emitter ->
                writeBitmapToFile(body, url, localUrl)
                // Emits true once the file is written. An undecodable body, a file that cannot be
                // made or an exception while writing reaches the error handler.
                emitter.onNext(true)
            }
    }

    /**
     * A null message is sent unchanged. Only a non-null result from the server reaches the view,
     * and a failure toasts any message it has.
     */
    fun replyRemarks(message: RemarksMessage?) {
        val observable = RetrofitHelper.create(
            StudentActivityApi::class.java
        ).replyRemarksApi(message)
        request(
            observable,
            object : SuccessCallback<ResultResponse<RemarksMessage?>> {
                override fun onSuccess(response: ResultResponse<RemarksMessage?>) {
                    if (response.result != null) {
                        view!!.onReplyRemarksSuccess(response.result!!)
                    }
                }
            },
            object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    if (!message.isNullOrBlank()) {
                        ToastUtils.show(message!!)
                    }
                }
            })
    }
}
