package com.zero.xbzx.module.online.presenter

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.home.view.LikeMeStudentView
import com.zero.xbzx.module.online.LikeMeStudentApi
import com.zero.xbzx.module.online.OnlineCountApi
import com.zero.xbzx.module.time.sync.TimeSync

/** Loads the students who liked the teacher, by page, with the counts of the tab and of the new ones. */
class LikeMeStudentPresenter : BasePresenter<LikeMeStudentView, LikeMeStudentApi>() {

    override fun createApi(): LikeMeStudentApi = RetrofitHelper.create(LikeMeStudentApi::class.java)

    /** Page 1 replaces the list, later pages add to it; the view learns whether more may follow and when it loaded. */
    fun loadPage(page: Int) {
        request(api.getLikeMeStudents(page), { result ->
            view?.let {
                it.hasNext = (result.result?.size ?: 0) >= PAGE_SIZE
                it.lastLoadTime = TimeSync.now()
                it.onDataLoaded(result.result?.toMutableList(), page == 1)
            }
        }, { _, code -> view?.onLoadError(code, page == 1) })
    }

    fun loadUnreadCount() {
        request(RetrofitHelper.create(OnlineCountApi::class.java).onlineCount, { result ->
            view?.updateNewLikeMeCount(result.result)
        }, { _, _ -> })
    }

    /** How many students like the teacher, for the tab title. */
    fun loadStudentList() {
        request(api.getLikeMeCount(), { result -> view?.showCountTitle(result.result) }, { _, _ -> })
    }

    fun reload() {
        view?.page = 1
        loadPage(1)
        loadUnreadCount()
        loadStudentList()
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
