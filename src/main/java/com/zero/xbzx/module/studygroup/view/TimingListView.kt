/*
 * Runs the timing-room grid screen for GroupTimingListActivity. initView builds a three-column
 * grid, opens NewTimeStudyActivity when a room is tapped and passes pull-to-refresh and load-more
 * gestures to callbacks supplied by the caller. When results arrive, showRooms replaces the list
 * on refresh or appends to it on load-more, and finishLoading only stops the spinner. addRoom and
 * removeRoom edit the adapter's list in place. initView must run first because it sets the
 * lateinit adapter.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.studygroup.adapter.GroupTimingAdapter
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_timing_list.*

class TimingListView() : BaseActivityPresenter<GroupTimingListActivity>() {
    override fun getLayoutId(): Int = R.layout.activity_timing_list

    private lateinit var adapter: GroupTimingAdapter

    // Starts at 1 and nothing in this class changes it; paging code outside reads and writes it
    // through the accessors.
    private var pageNo = 1

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    fun getPageNo() = pageNo

    fun initView(refreshFun: (() -> Unit)?,
                 loadMore: (() -> Unit)?) {
        val itemDecoration = RecycleViewDivider(2,
            0, DensityUtils.dp2px(activity, 20.0f), 0, 0)

        val recyclerView = activity.recyclerView
        recyclerView.addDivider(itemDecoration)
        recyclerView.layoutManager = GridLayoutManager(activity.applicationContext, 3)
        adapter = GroupTimingAdapter(activity.applicationContext)
        // ClickGuard drops rapid repeat taps, so one tap starts one activity; the room's studyId
        // goes as "id" and its own id as "room_id".
        adapter.setOnItemClickListener { info, _ ->
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            val params = arrayOf<Pair<String, Any?>>(
                "id" to info.studyId,
                "room_id" to info.id, "is_my_timing" to false)
            val intent = Intent(activity.applicationContext, NewTimeStudyActivity::class.java)
            ActivityUtils.putExtras(intent, *params)
            activity.startActivity(intent)
        }
        recyclerView.setAdapter(adapter)
        // Seeds the grid with the list the activity already holds, before any refresh result
        // arrives.
        adapter.setDataList(activity.getRoomList())
        // A null callback leaves the gesture active but does nothing, and nothing here stops its
        // spinner.
        activity.refresh_layout.setOnRefreshListener {
            refreshFun?.invoke()
        }
        activity.refresh_layout.setOnLoadMoreListener {
            loadMore?.invoke()
        }
    }

    fun showRooms(rooms: List<TimingRoom>, isRefresh: Boolean) {
        activity.recyclerView.resetState()
        // An empty page marks the end of data, so a load-more that returns 0 rooms disables
        // further load-more, while a non-empty page re-enables it.
        activity.refresh_layout.setNoMoreData(rooms.isEmpty())
        if (isRefresh) {
            activity.refresh_layout.finishRefresh()
            adapter.setDataList(rooms)
        } else {
            activity.refresh_layout.finishLoadMore()
            adapter.addDataList(rooms)
        }
    }

    fun finishLoading(resultCode: ResultCode, isRefresh: Boolean) {
        // On refresh the result code goes to the list's state display, and on load-more the rows
        // already shown stay as they are.
        if (isRefresh) {
            activity.recyclerView.setStateCode(resultCode.code())
            activity.refresh_layout.finishRefresh()
            return
        }
        activity.refresh_layout.finishLoadMore()
    }

    fun addRoom(timingRoom: TimingRoom) {
        // Inserted at index 0 so the newest room shows first, and the whole grid is redrawn.
        adapter.dataList.add(0, timingRoom)
        adapter.notifyDataSetChanged()
    }

    fun removeRoom(timingRoom: TimingRoom) {
        // index of the last room with the same id, or -1
        val position = adapter.dataList.foldIndexed(-1) { index: Int, acc: Int, timing ->
            if (TextUtils.equals(timing.id, timingRoom.id)) index else acc
        }
        // For rows [a, b, a] matching id a, the fold yields 2, so only the last match is removed,
        // and an absent id leaves the list untouched.
        if (position >=0) {
            adapter.dataList.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }


}
