/*
 * Loads the parent card through PayApi, shows whether it is open, and keeps the share link for
 * later. It also builds a three-item menu that hands each choice to a ShareActionCallback. release
 * dismisses that menu before detaching.
 */
package com.zero.xbzx.module.money.binder

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.zero.xbzx.api.pay.PayApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.money.view.StudentParentCardView
import com.zero.xbzx.module.share.callback.ShareActionListener

/** Loads the card's state and invite link; offers the ways to pass the link on. */
class StudentParentCardBinder : BasePresenter<StudentParentCardView, PayApi>() {
    /**
     * Null until loadData succeeds; getShareUrl turns that into an empty string.
     */
    private var shareUrl: String? = null
    /**
     * Kept so release can dismiss a menu still on screen when the page closes.
     */
    private var shareMenu: Dialog? = null

    override fun createApi(): PayApi = RetrofitHelper.create(PayApi::class.java)

    fun loadData(view: StudentParentCardView) {
        request(api.parentCard, {
            shareUrl = it.result.shareUrl
            view.setCardOpenState(it.result.open)
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    fun getShareUrl(): String = shareUrl ?: ""

    fun showShareMenu(view: StudentParentCardView, callback: ShareActionListener.ShareActionCallback) {
        // The array order fixes the mapping: index 0 is WeChat, 1 is QQ, and any other index
        // copies the link.
        shareMenu = AlertDialog.Builder(view.activity)
            .setItems(arrayOf("微信好友", "QQ好友", "复制链接")) { _, which ->
                when (which) {
                    0 -> callback.shareToWeChatSession()
                    1 -> callback.shareToQq()
                    else -> callback.copyInviteLink()
                }
            }
            .show()
    }

    fun release() {
        // The dismiss comes first so the dialog does not outlive its activity's window.
        shareMenu?.dismiss()
        detachView()
    }
}
