package com.zero.xbzx.module.online

import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.home.view.UnReadLikeMeStudentView

/** Loads the students who liked the teacher since the teacher last looked, by page. */
class UnReadLikeMePresenter : BasePresenter<UnReadLikeMeStudentView, LikeMeStudentApi>() {

    override fun createApi(): LikeMeStudentApi = RetrofitHelper.create(LikeMeStudentApi::class.java)

    fun loadLikeMeStudents(page: Int) {
        request(api.getUnreadLikeMeStudents(page), { result ->
            view?.onDataLoaded(result.result?.toMutableList(), page == 1)
        }, { _, code -> view?.onLoadError(code, page == 1) })
    }
}
