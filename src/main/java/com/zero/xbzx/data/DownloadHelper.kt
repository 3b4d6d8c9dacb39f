/*
 * Fetches a URL and saves its body to a file: the streaming request runs on the io scheduler, the
 * bytes are written on the computation scheduler, and the callbacks fire on the main thread.
 * downloadFile and downloadLexicon only choose the URL and delegate to download. subscription
 * keeps only the most recent request.
 */
package com.zero.xbzx.data

import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.storage.AppStorage
import com.zero.xbzx.ext.ActivityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object DownloadHelper {

    private var subscription: Disposable? = null

    fun downloadFile(
        url: String,
        targetFile: File,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) = download(url, targetFile, onSuccess, onError)

    fun downloadLexicon(file: File, onSuccess: (() -> Unit)?, onError: (() -> Unit)?) =
        download(AppStorage.getBaseUrl() + "xueba/config/lexicon", file, onSuccess, onError)

    fun download(
        url: String,
        targetFile: File,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {

        // onSuccess runs from onComplete after the single body item is written; an exception from
        // writeToFile goes to the error handler, so onError covers disk failures as well as
        // network ones.
        subscription = RetrofitHelper.create(DownloadApi::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .map { it.byteStream() }
            .observeOn(Schedulers.computation())
            .doOnNext { input -> writeToFile(input, targetFile) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> }, { t -> onError?.invoke() },
                { onSuccess?.invoke() })
    }

    private fun writeToFile(
        input: InputStream,
        targetFile: File,
        listener: ((progress: Long) -> Unit)? = null
    ) {
        if (targetFile.exists()) targetFile.delete() // 文件存在删除

        val parentFile = File(targetFile.parent)
        if (!parentFile.exists()) parentFile.mkdirs()

        var os: FileOutputStream? = null
        try {
            os = FileOutputStream(targetFile)

            val buffer = ByteArray(1024)
            var length = -1
            var totalSize = 0L
            // The lambda stores read's result in length and returns it, so the loop ends at -1; a
            // 2500-byte body is written as 1024, 1024 and 452 bytes.
            while({length = input.read(buffer) ; length}() != -1){
                totalSize += length
                listener?.invoke(totalSize)
                os!!.write(buffer,0,length)
            }
        } catch (e: Exception) {
            // A download cut off part way leaves no truncated file for the next load to reuse.
            targetFile.delete()
            throw e
        }finally {
            input.close()
            if(!ActivityUtils.isNull(os))os!!.close()
        }
    }
}
