package com.zero.xbzx.module.login.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_commer.*

/**
 * The ad page: the ad of extra "commerInfo" for its seconds, counted down on the skip button, or
 * until skipped; then the app goes on by the login state (routeByLoginState) and the page closes.
 */
open class CommerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commer)
        @Suppress("DEPRECATION")
        val commerInfo = intent.getSerializableExtra("commerInfo") as CommerInfo?
        ImageLoader.loadImage(commerInfo?.image, commerIv, R.drawable.ic_placeholder)
        skipTv.setOnClickListener { leave() }
        countDown(commerInfo?.duration ?: 0)
    }

    private fun countDown(seconds: Int) {
        if (seconds <= 0) {
            leave()
        } else if (!isFinishing) {
            skipTv.text = getString(R.string.commer_skip, seconds)
            skipTv.postDelayed({ countDown(seconds - 1) }, 1000)
        }
    }

    private fun leave() {
        if (!isFinishing) {
            routeByLoginState()
            finish()
        }
    }

    open fun routeByLoginState() {
    }
}
