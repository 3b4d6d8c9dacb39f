/*
 * Shows the user's timing records a page at a time, with pull to refresh and load more. The
 * loading itself is done by the two callbacks passed to setRefreshListener. That call attaches the
 * adapter and listeners and then starts a refresh, so the callbacks must be ready by then. Results
 * come back through showTimingRecords and onLoadFailed. page starts at 1, moves on after each page
 * that has rows, and is exposed through getPage and setPage. Each row shows the start as month/day
 * and 24-hour time, and the study time in minutes.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.correction.TimingTaskStudentBean
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView
import java.text.SimpleDateFormat
import java.util.Locale

/** My timing records, a page at a time, with pull to refresh and to load more. */
class TimingTaskListView : ActivityPresenter() {
    private var page = 1
    private val adapter by lazy { RecordAdapter(getContext()) }
    private val refreshLayout by lazy { get<SmartRefreshLayout>(R.id.refresh_layout) }
    private val list by lazy { get<IEmptyRecyclerView>(R.id.recyclerView) }

    override fun getLayoutId() = R.layout.activity_timing_task_list

    fun getPage() = page

    fun setPage(page: Int) {
        this.page = page
    }

    /** Sets the list going: a refresh at once, then as the user pulls. */
    fun setRefreshListener(onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        list.layoutManager = LinearLayoutManager(getContext())
        list.adapter = adapter
        list.setReloadClickListener { onRefresh() }
        refreshLayout.setOnRefreshListener { onRefresh() }
        refreshLayout.setOnLoadMoreListener { onLoadMore() }
        // This runs after the listeners are set, so the refresh it starts reaches onRefresh.
        autoRefresh()
    }

    fun autoRefresh() {
        refreshLayout.autoRefresh()
    }

    fun showTimingRecords(records: List<TimingTaskStudentBean>, isFirstPage: Boolean) {
        list.hideLoading()
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            adapter.setDataList(records)
        } else {
            refreshLayout.finishLoadMore()
            adapter.addDataList(records)
        }
        // An empty page leaves page where it was. A page of fewer than 10 records turns load-more
        // off; for example, 4 records ends it and 10 keeps it on.
        if (records.isNotEmpty()) page++
        refreshLayout.setNoMoreData(records.size < 10)
    }

    fun onLoadFailed(isFirstPage: Boolean, code: ResultCode) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            // The error state shows only when the list is empty. Otherwise the earlier rows stay
            // visible.
            if (adapter.itemCount == 0) list.setStateCode(code.code())
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    private class RecordAdapter(context: android.content.Context) : BaseAdapter<TimingTaskStudentBean, RecordAdapter.Holder>(context) {
        /**
         * One formatter per adapter, with the device's default locale.
         */
        private val format = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(layoutInflater.inflate(R.layout.item_timing_record, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val record = getData(position)
            holder.time.text = format.format(record.startTime)
            holder.duration.text = "${record.studyTime}分钟"
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val time: TextView = view.findViewById(R.id.timeTv)
            val duration: TextView = view.findViewById(R.id.durationTv)
        }
    }
}
