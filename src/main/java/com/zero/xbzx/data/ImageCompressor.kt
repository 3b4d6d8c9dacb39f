/*
 * Compresses an image through the library builder and reports to an optional CompressListener. Any
 * exception raised while setting up or starting goes to onFail. CompressCallback forwards onStart
 * and onSuccess directly to the listener.
 */
package com.zero.xbzx.data

import android.annotation.SuppressLint
import com.medivh.libjepgturbo.jepgcompress.a
import com.medivh.libjepgturbo.jepgcompress.b
import com.zero.xbzx.App
import com.zero.xbzx.storage.AppStorage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object ImageCompressor {

    fun compress(file: File, isAndCut: Boolean = false, listener: CompressListener? = null) {
        try {
            val builder = b.i(App.getInstance().getContext())
            builder.c(isAndCut)
            // The same 3000 and 2000 are passed again in compressTo.
            builder.e(3000)
            builder.d(2000)
            builder.b(AppStorage.getCachePath())
            builder.a().g(file, CompressCallback(listener, file))
        } catch (e: Exception) {
            listener?.onFail(e)
        }
    }

    private class CompressCallback(private val listener: CompressListener?, private val file: File) : b.d<File> {

        private fun compressTo(file: File): Observable<File> {
            return Observable.create { e ->
                e.onNext(a.b(file, File(AppStorage.getCachePath()), 3000, 2000))
            }
        }

        /**
         * When a(String?) is called, the original file, not imgPath, goes through a.b on an io
         * thread; its result or a wrapped error reaches the listener on the main thread.
         */
        @SuppressLint("CheckResult")
        override fun a(imgPath: String?) {
            compressTo(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ f -> listener?.onSuccess(f) },
                    { throwable -> listener?.onFail(Exception(throwable)) })

        }

        override fun onStart() {
            listener?.onStart()
        }

        override fun onSuccess(localFile: File) {
            listener?.onSuccess(localFile)
        }
    }
}
