/*
 * Runs the same list logic as BuyCourseListView for the screen RecordedCoursePresenter feeds, with
 * a few differences. An empty refresh hides the RecyclerView entirely, and an error shows it
 * again. Rows open the detail screen with an extra is_my_record flag. A banner opens an
 * explanatory page in WebActivity.
 */
package com.zero.xbzx.module.courselist.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.zero.xbzx.App
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.course.presenter.MyCourseFragment
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_my_course.*

class MyCourseListView : BaseFragmentView<MyCourseFragment>() {
    var adapter: CourseAdapter? = null
        private set
    // Counts up once per non-empty page, so after a first page with items it is 2.
    var page: Int = 1

    fun updateCourse(course: Course) {
        // Patches playCount and favour of the first row with a matching id and redraws only that
        // row; unmatched ids are ignored.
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
        if (isRefresh) {
            // On an empty or null refresh the list is hidden outright, e.g. zero returned courses
            // leave the RecyclerView GONE until a later refresh brings items.
            recyclerView.visibility = if (null == courses || courses.isEmpty()) View.GONE
            else View.VISIBLE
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
        // Undoes the hiding done by an empty refresh, because the error state below is set on the
        // RecyclerView and would not be seen while it is GONE.
        recyclerView.visibility = View.VISIBLE
        if (isRefresh) {
            // A failed refresh shows the state for this code and stops load-more; a failed
            // load-more keeps the current items.
            recyclerView.setStateCode(code.code())
            refreshLayout.finishRefresh(0)
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.finishLoadMore(0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_course

    fun setupList(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        // If the fragment is unavailable nothing is wired and adapter stays null, so showCourses
        // and updateCourse leave the list untouched.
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
        adapter = CourseAdapter(App.getInstance().getContext(), 3)
        recyclerView.adapter = adapter
        adapter!!.setOnItemClickListener { item, _ ->
            if (!ClickGuard.isFastClick()) {
                val intent = Intent(fragment.context, CourseDetailActivity::class.java)
                // Besides the course under "info", the detail screen receives "is_my_record" set
                // to true, which BuyCourseListView does not send.
                ActivityUtils.putExtras(intent, "info" to item, "is_my_record" to true)
                fragment.startActivity(intent)
            }
        }
        //录制课程banner介绍
        fragment.bannerIv.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent(fragment.context, WebActivity::class.java)
                // WebActivity receives a fixed image address and a fixed title through its two
                // intent keys.
                ActivityUtils.putExtras(intent, "intent_key_for_web_view" to "http://static.example/official/course_lc.png",
                    "intent_title_for_web_view" to "如何录制课程")
                fragment.startActivity(intent)
            }
        }
    }
}
