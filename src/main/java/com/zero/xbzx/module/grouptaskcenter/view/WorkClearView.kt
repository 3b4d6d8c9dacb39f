package com.zero.xbzx.module.grouptaskcenter.view

import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.correction.StudentTaskList

/** What a homework clear-out screen shows: whether it ended and was uploaded, and its students a page at a time. */
interface WorkClearView {
    fun showDetail(isEnd: Boolean, isUpload: Boolean)
    fun showList(list: List<StudentTaskList?>?, isFirstPage: Boolean)
    fun onLoadFailed(isFirstPage: Boolean, code: ResultCode?)
}
