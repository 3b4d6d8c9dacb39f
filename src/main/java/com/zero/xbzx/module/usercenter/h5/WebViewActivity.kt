package com.zero.xbzx.module.usercenter.h5

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page of extra "intent_key_for_web_view" under the title of extra
 * "intent_title_for_web_view". The page reaches the activity as the JavaScript object "android";
 * messages to [handler] come to [handleMessage] on the main thread.
 */
open class WebViewActivity : AppCompatActivity() {
    val handler = Handler(Looper.getMainLooper()) { msg ->
        handleMessage(msg)
        true
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        titleView.setTitle(intent.getStringExtra("intent_title_for_web_view"))
        titleView.leftIconView.setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(this, "android")
        webView.loadUrl(intent.getStringExtra("intent_key_for_web_view") ?: "")
    }

    open fun handleMessage(msg: Message?) {
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
