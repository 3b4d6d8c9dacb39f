package com.zero.xbzx.module.common.presenter

import android.app.Activity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.image.api.ImageServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Fetches a work's picture for the editor of a ReadWorkActivity. */
class ReadWorkBinder : BasePresenter<ActivityPresenter, ImageServices.ImageDownloadApi>() {

    override fun createApi(): ImageServices.ImageDownloadApi = RetrofitHelper.create(ImageServices.ImageDownloadApi::class.java)

    /** Saves the picture at url as originPath.png, then opens the editor on it (saving to savePath.png). */
    fun downloadImage(activity: Activity, view: ActivityPresenter?, url: String, originPath: String, savePath: String) {
        addDisposable(api.download(url)
            .subscribeOn(Schedulers.io())
            .map { body -> File("$originPath.png").outputStream().use { body.byteStream().copyTo(it) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (activity as ReadWorkActivity<*>).openImageEditor(originPath, savePath) },
                { ToastUtils.show("图片打开失败！") }))
    }
}
