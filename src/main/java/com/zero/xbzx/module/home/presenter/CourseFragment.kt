/*
 * Fills a type-1 CourseAdapter from the recommend-courses request, with page holding the next page
 * to ask for. Refresh resets page to 1, while load-more asks for the current value. Both go
 * through the same load lambda, which copies page into asked so each reply is judged by the page
 * it requested. The first show and the reload button both start through autoRefresh, so the first
 * load always runs as a refresh.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.module.online.OnlineAPI
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_buy_course.*

/** The main screen's course tab: the recommended courses, a page at a time; a course opens its detail. */
class CourseFragment : Fragment() {
    private val presenter = object : BasePresenter<Any, OnlineAPI>() {
        override fun createApi(): OnlineAPI = RetrofitHelper.create(OnlineAPI::class.java)
    }
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_buy_course, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CourseAdapter(requireContext(), 1)
        adapter.setOnItemClickListener { course, _ ->
            if (!ClickGuard.isFastClick()) {
                val intent = Intent(context, CourseDetailActivity::class.java)
                ActivityUtils.putExtras(intent, "info" to course)
                startActivity(intent)
            }
        }
        recyclerView.layoutManager = XLinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        val load = {
            val asked = page
            presenter.request(presenter.api.getRecommendCourses(asked, "0"), {
                // Page 1 replaces the list and later pages append. For example, asking for page 2
                // and getting 10 courses appends them and moves page to 3.
                if (asked == 1) adapter.setDataList(it.result) else adapter.addDataList(it.result)
                // An empty or null reply leaves page as it is, and setNoMoreData below turns
                // load-more off.
                if (!it.result.isNullOrEmpty()) page = asked + 1
                recyclerView.hideLoading()
                refreshLayout.finishRefresh(0)
                refreshLayout.finishLoadMore(0)
                refreshLayout.setNoMoreData(it.result.isNullOrEmpty())
            }, { msg, code ->
                ToastUtils.show(msg)
                // Only a failed first page puts the list into its error state. A failed later page
                // keeps both the rows and page as they were.
                if (asked == 1) recyclerView.setStateCode(code.code())
                refreshLayout.finishRefresh(0)
                refreshLayout.finishLoadMore(0)
            })
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            load()
        }
        refreshLayout.setOnLoadMoreListener { load() }
        recyclerView.setReloadClickListener { refreshLayout.autoRefresh() }
        refreshLayout.autoRefresh()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }
}
