/*
 * Shows a month calendar with a mark on each day that has a clear-out record, and below it a paged
 * list of that day's students with their upload state. initCalendar passes the activity's
 * callbacks to the calendar, the pull-to-refresh, the load-more and the empty view's reload
 * button. Results come back through showList and onLoadFailed, which end the matching refresh
 * animation and either replace or append rows. The page counter lives here; showList advances it,
 * and getPage and setPage expose it.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.necer.calendar.BaseCalendar
import com.necer.enumeration.DateChangeBehavior
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.filter.WordFilter
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.correction.StudentTaskList
import com.zero.xbzx.module.grouptaskcenter.view.WorkClearView
import com.zero.xbzx.module.studygroup.adapter.CalendarItemRenderer
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView
import org.joda.time.LocalDate

/** Homework clear-out: a month calendar (a dot on days with a clear-out) and the students of the picked day. */
class ClearWorkViewDelegate : BaseActivityPresenter<ClearWorkActivity>(), WorkClearView {
    private val wordFilter = WordFilter()
    private val renderer = CalendarItemRenderer()
    private var page = 1
    /**
     * These are looked up on first use, not when the object is built.
     */
    private val adapter by lazy { StudentAdapter(activity) }
    private val calendar by lazy { get<BaseCalendar>(R.id.calendar) }
    private val refreshLayout by lazy { get<SmartRefreshLayout>(R.id.refresh_layout) }
    private val list by lazy { get<IEmptyRecyclerView>(R.id.recyclerView) }

    override fun getLayoutId() = R.layout.activity_clear_work

    fun getSensitiveWordFilter() = wordFilter

    fun initCalendar(
        onCalendarChange: (BaseCalendar?, Int, Int, LocalDate, DateChangeBehavior) -> Unit,
        onLoadMore: () -> Unit,
        onRefresh: () -> Unit
    ) {
        // Attaches the list and its listeners. Every callback here only forwards to the activity.
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.setReloadClickListener { onRefresh() }
        refreshLayout.setOnRefreshListener { onRefresh() }
        refreshLayout.setOnLoadMoreListener { onLoadMore() }
        calendar.setCalendarAdapter(renderer)
        calendar.setOnCalendarChangedListener { baseCalendar, year, month, localDate, behavior ->
            onCalendarChange(baseCalendar, year, month, localDate, behavior)
        }
    }

    fun autoRefresh() {
        refreshLayout.autoRefresh()
    }

    fun getPage() = page

    fun setPage(page: Int) {
        this.page = page
    }

    /** The days (yyyyMMdd) of the month on show that have a clear-out. */
    fun showMonthRecords(days: List<String>) {
        // Each day string becomes a key mapped to true, so a day listed twice gives one mark.
        // notifyCalendar redraws the calendar so the new marks show.
        renderer.setDotMarks(days.associateWith { true }.toMutableMap())
        calendar.notifyCalendar()
    }

    override fun showDetail(isEnd: Boolean, isUpload: Boolean) {
        // Only isEnd is read here. The reminder shows while it is false.
        get<View>(R.id.remindTv).visibility = if (isEnd) View.GONE else View.VISIBLE
    }

    override fun showList(list: List<StudentTaskList?>?, isFirstPage: Boolean) {
        // A null list and null entries are both dropped, so a null response counts as an empty
        // page.
        val students = list?.filterNotNull().orEmpty()
        this.list.hideLoading()
        // The first page replaces the rows and ends the refresh. A later page appends rows and
        // ends the load-more.
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            adapter.setDataList(students)
        } else {
            refreshLayout.finishLoadMore()
            adapter.addDataList(students)
        }
        // The page moves on only after a page with rows, so an empty page asks for the same page
        // again next time. Fewer than 10 rows marks the end. For example, 7 rows turns load-more
        // off, while 10 rows keeps it on.
        if (students.isNotEmpty()) page++
        refreshLayout.setNoMoreData(students.size < 10)
    }

    override fun onLoadFailed(isFirstPage: Boolean, code: ResultCode?) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            // Only a first-page failure puts an error state on the list, using 0 when there is no
            // code. A later failure keeps the rows already shown.
            list.setStateCode(code?.code() ?: 0)
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    private class StudentAdapter(context: android.content.Context) : BaseAdapter<StudentTaskList, StudentAdapter.Holder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(layoutInflater.inflate(R.layout.item_clear_work, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val student = getData(position)
            holder.name.text = student.nickname
            // The label comes only from isUpload.
            holder.state.text = if (student.isUpload) "已上传" else "未上传"
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.nameTv)
            val state: TextView = view.findViewById(R.id.stateTv)
        }
    }
}
