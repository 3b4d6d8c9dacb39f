/*
 * Loads, joins and leaves the warm-heart activity through TeacherApi. All three pass their result
 * to the main view through bind, and failures only show a toast.
 */
package com.zero.xbzx.module.online

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.home.view.NewTeacherMainView
import com.zero.xbzx.module.login.model.TeacherLoveEvent

/** The main screen's binder: the warm-heart activity. */
class TeacherPresenter : BasePresenter<NewTeacherMainView, TeacherApi>() {

    override fun createApi(): TeacherApi = RetrofitHelper.create(TeacherApi::class.java)

    fun loadWarmHeart() {
        request(api.getWarmHeart(), { bind(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    fun joinWarmHeartActivity() {
        request(api.joinWarmHeart(), { bind(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    fun exitWarmHeartActivity() {
        request(api.exitWarmHeart(), { bind(it.result) }, { msg, _ -> ToastUtils.show(msg) })
    }

    /**
     * The event may be null and is passed on as is. The presenter passes itself so the view's
     * controls can call join or exit.
     */
    private fun bind(event: TeacherLoveEvent?) {
        view?.bindWarmHeart(event, this)
    }
}
