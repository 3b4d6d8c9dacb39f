/*
 * Holds the tab labels, the list and the refresh layout for a task's submissions. init connects
 * pull to refresh, load more and the empty view's reload button to the activity's callbacks.
 * selectTab marks one tab and starts a refresh, which runs the refresh callback. showList and
 * onLoadFailed end the matching animation. No page number is kept here; the activity tracks it.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.studygroup.adapter.WorkListAdapter
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView

/** A task's submitted homework in three tabs (corrected, refunded, to correct), a page at a time. */
class WorkListView : BaseActivityPresenter<WorkListActivity>() {
    /**
     * Public so the activity can set the row click listener.
     */
    val adapter by lazy { WorkListAdapter(activity) }
    private val refreshLayout by lazy { get<SmartRefreshLayout>(R.id.refresh_layout) }
    private val list by lazy { get<IEmptyRecyclerView>(R.id.recyclerView) }
    /**
     * This order gives the indexes 0, 1 and 2 that the activity maps its clicks to.
     */
    private val tabs = intArrayOf(R.id.tv_have, R.id.tv_refund, R.id.tv_to)

    override fun getLayoutId() = R.layout.activity_work_list

    fun init(onRefresh: () -> Unit, onLoadMore: () -> Unit) {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.setReloadClickListener { onRefresh() }
        refreshLayout.setOnRefreshListener { onRefresh() }
        refreshLayout.setOnLoadMoreListener { onLoadMore() }
    }

    /** Marks the tab of this index and loads it from its first page. */
    fun selectTab(index: Int) {
        // Only the label at this index is selected, so an index outside 0 to 2 selects none.
        tabs.forEachIndexed { i, id -> get<View>(id).isSelected = i == index }
        list.setLoadState(0)
        adapter.setDataList(null)
        refreshLayout.autoRefresh()
    }

    fun showList(works: List<RemarksGroup>?, isFirstPage: Boolean) {
        // A null result counts as an empty page.
        val rows = works.orEmpty()
        list.hideLoading()
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            adapter.setDataList(rows)
        } else {
            refreshLayout.finishLoadMore()
            adapter.addDataList(rows)
        }
        // Fewer than 10 rows marks the end of the list.
        refreshLayout.setNoMoreData(rows.size < 10)
    }

    fun onLoadFailed(isFirstPage: Boolean, code: ResultCode?) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            // Only a first-page failure shows an error state, using 0 when there is no code. A
            // later failure keeps the rows already shown.
            list.setStateCode(code?.code() ?: 0)
        } else {
            refreshLayout.finishLoadMore()
        }
    }
}
