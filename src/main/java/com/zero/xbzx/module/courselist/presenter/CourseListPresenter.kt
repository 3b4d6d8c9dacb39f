/*
 * Loads one page of courses through CourseApi.getMyCourses, always passing "0" as its first
 * argument, and forwards the outcome to BuyCourseListView; page 1 counts as a refresh, so the view
 * replaces the list instead of appending.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.CourseApi
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.module.courselist.view.BuyCourseListView

class CourseListPresenter : BasePresenter<BuyCourseListView, CourseApi>() {
    fun loadCourses(page: Int) {
        request(api.getMyCourses("0", page), {
            view.showCourses(it.result, page == 1)
        }, { responseMsg, code ->
            if (!responseMsg.isNullOrBlank()) view.showToast(responseMsg)
            view.showError(code, page == 1)
        })
    }

    override fun createApi(): CourseApi = RetrofitHelper.create(CourseApi::class.java)
}
