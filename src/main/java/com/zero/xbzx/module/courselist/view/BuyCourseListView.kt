/*
 * Drives the list screen that CourseListPresenter feeds. setupList wires the refresh layout,
 * divider, adapter and row clicks, and it must run first. After that, showCourses and showError
 * apply each loaded page or failure. The page counter advances only when a page brings items, and
 * updateCourse patches one row in place without reloading.
 */
package com.zero.xbzx.module.courselist.view

import android.content.Intent
import android.text.TextUtils
import com.zero.xbzx.App
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.course.presenter.BuyCourseFragment
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_buy_course.*

class BuyCourseListView : BaseFragmentView<BuyCourseFragment>() {
    var adapter: CourseAdapter? = null
        private set
    // Starts at 1 and grows by one for each non-empty page in showCourses, e.g. after pages 1 and
    // 2 both return items it is 3; nothing in this class resets it.
    var page: Int = 1

    fun updateCourse(course: Course) {
        // Matches by id with null-tolerant TextUtils.equals and copies only playCount and favour
        // into the held item; the non-local return stops at the first match, and with no adapter
        // or no match nothing changes.
        adapter?.getDataList()?.forEachIndexed { i, c ->
            if (TextUtils.equals(course.id, c.id)) {
                c.playCount = course.playCount
                c.favour = course.favour
                adapter!!.notifyItemChanged(i, "")
                return
            }
        }
    }

    fun showCourses(courses: List<Course>?, isRefresh: Boolean) {
        val recyclerView = fragment.recyclerView
        val refreshLayout = fragment.refreshLayout
        recyclerView.showContent()
        if (null == courses || courses.isEmpty()) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
            page++
        }
        // A refresh replaces the adapter's data, so an empty first page clears the list, while a
        // load-more appends; both are skipped if setupList never created the adapter.
        if (isRefresh) {
            refreshLayout.finishRefresh(0)
            adapter?.setDataList(courses)
        } else {
            refreshLayout.finishLoadMore(0)
            adapter?.addDataList(courses)
        }
    }

    fun showError(code: ResultCode, isRefresh: Boolean) {
        val recyclerView = fragment.recyclerView
        val refreshLayout = fragment.refreshLayout
        // Only a failed refresh shows an error state and blocks load-more; a failed load-more just
        // ends the spinner, keeping the shown items and page.
        if (isRefresh) {
            recyclerView.setStateCode(code.code())
            refreshLayout.finishRefresh(0)
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_buy_course

    fun setupList(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        // Returns before wiring anything if the fragment is unavailable, so adapter stays null and
        // later adapter calls do nothing.
        if (ActivityUtils.isUnavailable(fragment)) return
        val refreshLayout = fragment.refreshLayout
        refreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMore?.invoke() }
        val recyclerView = fragment.recyclerView
        recyclerView.setReloadClickListener { refreshLayout.autoRefresh() }
        val divider = RecycleViewDivider(
            0, 0, DensityUtils.dp2px(App.getInstance().getContext(), 10f), 0, 0
        )
        divider.setDrawFirst(true)
        divider.setDrawLast(true)
        recyclerView.addDivider(divider)
        recyclerView.layoutManager = XLinearLayoutManager(fragment.context)
        adapter = CourseAdapter(App.getInstance().getContext(), 1)
        recyclerView.adapter = adapter
        adapter!!.setOnItemClickListener { item, _ ->
            if (!ClickGuard.isFastClick()) {
                val intent = Intent(fragment.context, CourseDetailActivity::class.java)
                ActivityUtils.putExtras(intent, "info" to item)
                fragment.startActivity(intent)
            }
        }
    }
}
