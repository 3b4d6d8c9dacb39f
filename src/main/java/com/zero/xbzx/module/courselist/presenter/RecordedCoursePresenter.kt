/*
 * Does for MyCourseListView what CourseListPresenter does for BuyCourseListView: it requests a
 * page through RecordedCourseApi and routes success or failure to the view, with page 1 meaning
 * refresh.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.courselist.view.MyCourseListView

/**
 * 录制课程列表
 */
class RecordedCoursePresenter : BasePresenter<MyCourseListView, RecordedCourseApi>() {

    fun loadRecordedCourses(page: Int) {
        request(api.fetchRecordedCourses(page),
            { result: ResultResponse<List<Course>> ->
                view?.showCourses(result.result, page == 1)
            },
            { msg, code ->
                if (!msg.isBlank()) view?.showToast(msg)
                // A blank message shows no toast, but the error is still passed on so the view can
                // end its refresh or load-more spinner.
                view?.showError(code, page == 1)
            })
    }

    override fun createApi(): RecordedCourseApi =
        RetrofitHelper.create(RecordedCourseApi::class.java)
}
