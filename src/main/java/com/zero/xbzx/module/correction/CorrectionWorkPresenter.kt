/*
 * Drives the correction screen: it loads remark details and comments into the WorkDetailView,
 * downloads an image into a local PNG before opening it in the activity's image editor, and
 * uploads edited PNGs before creating or updating a remark. The download runs on the io scheduler,
 * is saved through downloadImage, saveBitmap and prepareLocalFile, and is delivered on the main
 * thread. Paths are passed without an extension: saveBitmap writes localUrl plus ".png", and
 * submitCorrection reads each given path plus ".png". Loading results go to the view, while
 * submission results go to the activity.
 */
package com.zero.xbzx.module.correction

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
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
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.image.api.ImageServices
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.studygroup.presenter.CorrectionWorkActivity
import com.zero.xbzx.module.studygroup.view.WorkDetailView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Presenter for the correction screen. api is StudentActivityApi, while upload, remark
 * submission and image download each build their own Retrofit service per call.
 */
class CorrectionWorkPresenter : BasePresenter<WorkDetailView, StudentActivityApi>() {

    // The target file is only created while external storage is mounted
    private fun prepareLocalFile(url: String, localUrl: String): File? {
        // Returns null when storage is not mounted or the image folder cannot be created, and
        // saveBitmap turns that null into a failure.
        var file: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val folder = File(AppStorage.getImageDir())
            if (folder.exists() || folder.mkdirs()) {
                // The file path comes only from localUrl with ".png" appended, not from the
                // folder, so the folder only has to exist. An existing file is reused, and
                // createNewFile may throw IOException.
                file = File("$localUrl.png")
                if (!file.exists()) {
                    file.createNewFile()
                }
            }
        }
        return file
    }

    private fun downloadImage(body: ResponseBody, url: String, localUrl: String): Observable<Boolean> {
        // Emits a single true once the bitmap is written; an exception thrown by saveBitmap inside
        // create goes to the subscriber's onError, which shows the failure toast in
        // loadCorrectionImage.
        return Observable.create({ subscribe ->
            saveBitmap(body, url, localUrl)
            subscribe.onNext(true)
        })
    }

    private fun saveBitmap(body: ResponseBody, url: String, localUrl: String) {
        // decodeStream returns null for data it cannot decode. That, like a file that cannot be
        // prepared, fails the download, so the failure toast shows instead of an empty picture.
        val bitmap = body.use { BitmapFactory.decodeStream(it.byteStream()) } ?: throw IOException("图片无法解码")
        val file = prepareLocalFile(url, localUrl) ?: throw IOException("图片无法保存")
        // FileOutputStream truncates any earlier content, so a repeated download overwrites the
        // old PNG. The quality argument has no effect on lossless PNG.
        FileOutputStream(file).use { os ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            os.flush()
        }
    }

    fun submitCorrection(activity: CorrectionWorkActivity, imageUrls: List<String>, groupId: String, message: String, isUpdate: Boolean) {
        // With an empty list nothing is uploaded and neither activity callback runs.
        if (imageUrls.isNotEmpty()) {
            // Appending ".png" gives the same names saveBitmap writes for a localUrl, for example
            // "/x/a" becomes "/x/a.png".
            val files = imageUrls.map { File("$it.png") }
            ImageUploader.getInstance().upload(files, object : ImageUploader.ImageUploadListener {
                override fun onError(exception: Throwable?) {
                    activity.onSubmitFailed()
                }

                override fun onSuccess(urls: MutableList<String>?) {
                    val params = mapOf(
                            "groupId" to groupId,
                            "message" to message,
                            "imageUrls" to (urls ?: arrayListOf()),
                            "nickname" to UserSession.nickname(),
                            "avatar" to UserSession.getAvatar()
                    )
                    // isUpdate picks correctRemarks for an existing remark and submitRemarks for a
                    // new one; both report through the same activity callbacks.
                    if (isUpdate) {
                        request(
                                RetrofitHelper.create(CorrectWorkApi::class.java).correctRemarks(params),
                                object : SuccessCallback<Any?> {
                                    override fun onSuccess(baseResponse: Any?) {
                                        activity.openResultPage()
                                    }
                                },
                                object : ErrorCallback {
                                    override fun onError(msg: String?, errorCode: ResultCode?) {
                                        activity.onSubmitFailed()
                                    }
                                }
                        )
                    } else {
                        request(
                                RetrofitHelper.create(CorrectWorkApi::class.java).submitRemarks(params),
                                object : SuccessCallback<Any?> {
                                    override fun onSuccess(baseResponse: Any?) {
                                        activity.openResultPage()
                                    }
                                },
                                object : ErrorCallback {
                                    override fun onError(msg: String?, errorCode: ResultCode?) {
                                        activity.onSubmitFailed()
                                    }
                                }
                        )
                    }
                }
            })
        }

    }


    @SuppressLint("CheckResult")
    fun loadCorrectionImage(activity: CorrectionWorkActivity, url: String, localUrl: String, editFilePath: String) {
        // Every path through the chain below turns loading off again, on success and on failure.
        view?.setLoading(true)
        addDisposable(RetrofitHelper.create(ImageServices.ImageDownloadApi::class.java)
                .download(url)
                .subscribeOn(Schedulers.io())
                .flatMap(fun(body: ResponseBody): Observable<Boolean> {
                    // flatMap runs after subscribeOn(io) and before observeOn, so decoding and
                    // file writing stay off the main thread.
                    return downloadImage(body, url, localUrl)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    activity.launchImageEditor(localUrl, editFilePath)
                    view?.setLoading(false)
                }, {
                    ToastUtils.show("图片打开失败！")
                    view?.setLoading(false)
                }))
    }

    /**
     * 获取全部的评论
     */
    fun loadAllComments(groupId: String) {
        request(
                api.getAllCommentsApi(groupId),
                object :SuccessCallback<Any?>{
                    override fun onSuccess(baseResponse: Any?) {
                        val temp = baseResponse as ResultResponse<*>
                        // The view is only updated when the list is non-empty, so an empty result
                        // leaves the shown comments unchanged.
                        if(ActivityUtils.isNotEmpty(temp.result)){
                            view?.setComments(temp.result as List<Nothing>)
                        }
                    }
                },
                object :ErrorCallback{
                    // Failures are ignored, so the view keeps whatever comments it had.
                    override fun onError(msg: String?, errorCode: ResultCode?) {
                        //加载失败，不管
                    }
                }
        )
    }

    override fun createApi(): StudentActivityApi {
        // This instance is the api used by loadAllComments and loadRemarksDetail.
        return RetrofitHelper.create(StudentActivityApi::class.java)
    }

    fun loadRemarksDetail(groupId: String) {
        request(
                api.remarksDetailApi(groupId),
                object : SuccessCallback<Any?> {
                    override fun onSuccess(baseResponse: Any?) {
                        val temp = baseResponse as ResultResponse<*>
                        // The result is cast straight to RemarksDetail, so any other result type
                        // throws here.
                        view?.bindDetail(temp.result as RemarksDetail)
                    }
                },
                object : ErrorCallback {
                    override fun onError(msg: String?, errorCode: ResultCode?) {
                        // Blank or null messages produce no toast, and the view is not told about
                        // the failure.
                        if (!msg.isNullOrBlank()) {
                            ToastUtils.show(msg)
                        }
                    }
                }
        )
    }
}
