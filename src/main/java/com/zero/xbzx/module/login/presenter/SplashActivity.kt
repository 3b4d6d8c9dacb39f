package com.zero.xbzx.module.login.presenter

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.module.login.api.LoginApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The launch screen. On the first launch of this version the guide comes first (showGuide, then
 * routeAfterSplash); otherwise the server's ad, when it has one, opens the ad page
 * (openCommerPage), and with none, or no answer, the app goes on (routeAfterSplash).
 */
open class SplashActivity : AppCompatActivity() {
    protected var showGuide = false
    private var commerRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showGuide = ConfigStore.getInt(GUIDE_VERSION, 0) < versionCode(this)
        if (showGuide) {
            routeAfterSplash()
            return
        }
        commerRequest = RetrofitHelper.create(LoginApi::class.java).getCommerInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == ResultCode.Success && it.result != null) openCommerPage(it.result) else routeAfterSplash()
            }, { routeAfterSplash() })
    }

    open fun openCommerPage(commerInfo: CommerInfo?) {
    }

    open fun routeAfterSplash() {
    }

    override fun onDestroy() {
        commerRequest?.dispose()
        super.onDestroy()
    }

    companion object {
        /** ConfigStore key: the version whose guide was seen. */
        const val GUIDE_VERSION = "guide_version"

        @Suppress("DEPRECATION")
        fun versionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
