package com.zero.xbzx.module.online

import android.content.Intent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.home.view.TogetherStudyView
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.teacher.R

/**
 * Loads the study feed. A refresh asks for its three parts (topics, recommended tasks, the first
 * page of groups); the list is replaced when all three have answered, whether they failed or not.
 * Later pages of groups are appended.
 */
class StudyGroupBinder : BasePresenter<TogetherStudyView, StudyGroupApi>() {
    private var data = TogetherStudyData()
    private var answered = 0

    override fun createApi(): StudyGroupApi = RetrofitHelper.create(StudyGroupApi::class.java)

    /** Forgets the parts of the refresh under way. */
    fun reset() {
        data = TogetherStudyData()
        answered = 0
    }

    private fun partAnswered() {
        answered++
        if (answered == 3) {
            view?.showData(data)
        }
    }

    /** Page 1 of the groups is a part of the refresh; later pages are appended. */
    fun loadPage(page: Int) {
        val refresh = data
        request(api.getStudyGroups(page), {
            if (page == 1) {
                refresh.groupList = it.result
                if (refresh === data) partAnswered()
            } else {
                view?.appendData(it.result)
            }
        }, { msg, _ ->
            ToastUtils.show(msg)
            if (page == 1) {
                if (refresh === data) partAnswered()
            } else {
                view?.appendData(null)
            }
        })
    }

    fun loadGroups() {
        val refresh = data
        request(api.getTopics(), {
            refresh.topicList = it.result
            if (refresh === data) partAnswered()
        }, { _, _ -> if (refresh === data) partAnswered() })
    }

    fun loadRecommend() {
        val refresh = data
        request(api.getRecommends(), {
            refresh.recommendList = it.result
            if (refresh === data) partAnswered()
        }, { _, _ -> if (refresh === data) partAnswered() })
    }

    /** Opens the group of a recommended task. */
    fun loadTask(taskId: String) {
        request(api.getTask(taskId), {
            val fragment = view?.fragment ?: return@request
            val intent = Intent(fragment.context, StudyGroupInfoActivity::class.java)
            ActivityUtils.putExtras(intent, "studyId" to it.result.studyId, "joinOrQuit" to true)
            fragment.startActivity(intent)
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    private fun refreshLayout(): SmartRefreshLayout? =
        view?.fragment?.view?.findViewById(R.id.refreshLayout)

    /** Whether the list loads its next page by itself when scrolled to the end. */
    fun setAutoRefresh(auto: Boolean) {
        refreshLayout()?.setEnableAutoLoadMore(auto)
    }

    /** Starts a refresh of the list, as a pull does. */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) refreshLayout()?.autoRefresh()
    }

    fun setLoadingMore(loadingMore: Boolean) {
        refreshLayout()?.setEnableLoadMore(loadingMore)
    }
}
