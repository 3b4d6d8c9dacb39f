/*
 * Drives a task's clock-in screen: a horizontal strip of day tiles built from a ClockTask, and a
 * vertical, refreshable list of clock-in posts for the selected day. init must run first, because
 * it binds the lateinit views and adapters that every other method uses. Tapping a day tile stores
 * its yyyyMMdd key in currentDay and asks mBinder for page 1 of that day's records. The answer
 * comes back through showClockRecords or onClockRecordsError, which end the refresh layout's
 * pending refresh or load-more and fill the list. Likes go through SelfClockItemListener to
 * ImManager, and a failed like shows a toast.
 */
package com.zero.xbzx.module.studygroup.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.entities.ClockGroup as UploadGroupJob
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.correction.ClockPresenter as ClockBinder
import com.zero.xbzx.module.chat.page.adapter.ClockGroupAdapter as TaskSelfClockAdapter
import com.zero.xbzx.module.im.manager.ImManager
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.studygroup.adapter.ClockTaskTimeAdapter as TaskingClockAdapter
import com.zero.xbzx.module.studygroup.presenter.TaskSelfClockActivity
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.widget.IEmptyRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TaskSelfClockView : ActivityPresenter() {


    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: IEmptyRecyclerView
    private lateinit var tvClockTargt: TextView
    private lateinit var rvWorkcardList: IEmptyRecyclerView
    private lateinit var activity: TaskSelfClockActivity
    private lateinit var custom_title_bar_right_title: TextView
    private lateinit var titleView: TitleBarLayout
    lateinit var taskingClockAdapter: TaskingClockAdapter
    private lateinit var adapter: TaskSelfClockAdapter

    /**
     * Starts as a millisecond timestamp string, but once a tile is tapped it holds that tile's
     * yyyyMMdd key, so both formats can appear here.
     */
    var currentDay = System.currentTimeMillis().toString()//当前查看哪天的

    var clockIndex = 0//打卡index

    /**
     * Closes the pending load-more before adding the page, so the footer stops spinning even if
     * the adapter call throws.
     */
    fun appendDataList(dataList: List<UploadGroupJob>) {
        refreshLayout.finishLoadMore()
        adapter.addDataList(dataList)
    }

    fun finishLoadMore() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    /**
     * Clears the no-more-data flag that finishLoadMore or showEmptyState may have set, so paging
     * can start again after a fresh first page.
     */
    fun refreshData(dataList: List<UploadGroupJob>) {
        refreshLayout.finishRefresh()
        refreshLayout.setNoMoreData(false)
        adapter.setDataList(dataList)
    }

    fun showEmptyState() {
        refreshLayout.finishRefresh()
        refreshLayout.setNoMoreData(true)
        adapter.setDataList(null)
    }

    /**
     * 绑定打卡任务
     */
    fun bindTask(task: ClockTask) {
        // Passes isEnd as the hide flag, so the right title is hidden for an ended task and shown
        // otherwise.
        setRightTitleVisible(task.isEnd)
        tvClockTargt.text = activity.getString(R.string.discipleship_discipleship_attendance_task_target, task.content)

        val timeList = mutableListOf<ClockTaskTime>()
        val nowTime = getCorrectedTime()

        var defaultIndex = -1

        // A null target builds no tiles. The strip is then emptied and selectedPosition becomes
        // -1.
        task.target?.let {
            for (index in 1..it) {
                ClockTaskTime().apply {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = task.createTime
                    totalPerson = task.userCount
                    // Tile index i is createTime plus i-1 days and keeps createTime's time of day.
                    // With target 3 and creation on day D, the tiles are D, D+1 and D+2.
                    calendar.add(Calendar.DATE, index - 1) //往后推 index - 1 天
                    this.calendar = calendar
                    // This yyyyMMdd key is the lookup key into task.result and is later passed to
                    // loadClockRecords.
                    this.day = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.timeInMillis)
                    val clockInfo: Int? = task.result?.get(this.day)

                    // Status cases, with "now" being D+1 in the example above: D is past, so it
                    // gets 1 if task.result has its key and 2 if not. D+1 is today, so it gets 4,
                    // is checked and becomes the default selection. D+2 is in the future, so it
                    // gets 3.
                    if (DateUtils.isSameDay(nowTime, calendar.timeInMillis)) {
                        status = 4
                        check = true
                        if (clockInfo != null) {
                            clockPerson = clockInfo!!
                            // A float ratio, for example 3 of 12 users gives 0.25. Float division
                            // by a zero userCount yields NaN or Infinity rather than throwing.
                            achieveProgress = clockPerson.toFloat() / totalPerson.toFloat()
                        }
                        defaultIndex = index - 1
                    } else {
                        // Compares full instants, not dates, so a later day counts as future only
                        // because it differs by whole days from today's clock time.
                        if (calendar.timeInMillis > nowTime) {
                            status = 3
                        } else {
                            if (clockInfo != null) {
                                clockPerson = clockInfo!!
                                achieveProgress = clockPerson.toFloat() / totalPerson.toFloat()
                                status = 1
                            } else {
                                status = 2
                            }
                        }
                    }
                }.also {
                    timeList.add(it)
                }
            }
        }
        // Stays -1 when no tile falls on today, for example when the task has not started yet or
        // its last day is past.
        taskingClockAdapter.selectedPosition = defaultIndex
        taskingClockAdapter.setDataList(timeList)
    }

    /**
     * Shifts local time by the session's server offset. An offset of 60000 moves "now" one minute
     * earlier, which can change which tile counts as today near midnight.
     */
    fun getCorrectedTime(): Long {
        return System.currentTimeMillis() - UserSession.getServerTimeOffset()
    }

    /**
     * The parameter means hide: true sets both the right title and the extra right icon to GONE.
     */
    fun setRightTitleVisible(hide: Boolean) {
        if (!hide) {
            custom_title_bar_right_title.setVisibility(View.VISIBLE)
            titleView.rightIconExtView.visibility = View.VISIBLE
        } else {
            custom_title_bar_right_title.setVisibility(View.GONE)
            titleView.rightIconExtView.visibility = View.GONE
        }
    }

    class SelfClockItemListener(private val callback: ImManager.FailCallback) : TaskSelfClockAdapter.OnLikeListener {
        override fun onLikeCancel(data: UploadGroupJob) {
        }

        /**
         * Sends the post's current isFavour state, so the manager can decide whether to like or
         * unlike. Only failures reach the callback.
         */
        override fun onLikeClick(data: UploadGroupJob) {
            ImManager.getInstance().toggleFavour(
                data.id, ImContentType.SignIn.code(),
                data.isFavour, this.callback
            )
        }
    }

    private fun initRefresh(onRefresh: Runnable?, onLoadMore: Runnable?) {
        refreshLayout = get(R.id.refresh_layout_workcard)
        // Runs the caller's refresh first, then resets the list's load state to 0.
        refreshLayout.setOnRefreshListener {
            onRefresh?.run()
            rvWorkcardList.setLoadState(0)
        }
        refreshLayout.setOnLoadMoreListener {
            onLoadMore?.run()
        }
    }

    fun init(
        activity: TaskSelfClockActivity,
        onRefresh: Runnable?,
        onLoadMore: Runnable?,
        mBinder: ClockBinder,
        taskId: String
    ) {
        this.activity = activity
        recyclerView = get(R.id.recyclerView)
        rvWorkcardList = get(R.id.rv_redspace_list)
        tvClockTargt = get(R.id.tv_clock_targt)
        titleView = get(R.id.titleView)
        custom_title_bar_right_title = get(R.id.custom_title_bar_right_title)

        setRightTitleVisible(true) //标题栏右边的打卡动态不显示

        // Drops the right title's left padding and gives the extra icon a 5dp right padding,
        // keeping every other side as it is.
        titleView.rightTitleView.setPadding(
            0,
            titleView.rightTitleView.paddingTop,
            titleView.rightTitleView.paddingRight, titleView.rightTitleView.paddingBottom
        )
        titleView.rightIconExtView.setPadding(
            titleView.rightIconExtView.paddingLeft, titleView.rightIconExtView.paddingTop,
            DensityUtils.dp2px(activity, 5f), titleView.rightIconExtView.paddingBottom
        )

        // The lambda reads refreshLayout only when clicked. initRefresh assigns it a few lines
        // below, so it is set before any click can happen.
        rvWorkcardList.setReloadClickListener {
            refreshLayout.autoRefresh()
        }

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        taskingClockAdapter = TaskingClockAdapter(activity)
        recyclerView.adapter = taskingClockAdapter

        adapter = TaskSelfClockAdapter(getContext())
        initRefresh(onRefresh, onLoadMore)

        rvWorkcardList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        rvWorkcardList.adapter = adapter

        adapter.setOnLikeListener(
            SelfClockItemListener(
                ImManager.FailCallback {
                    showLikeFailed()
                })
        )

        // A null selection is ignored. Otherwise each tap reloads from page 1 for that day with
        // the last flag set to true.
        taskingClockAdapter.itemSelectListener = { time ->
            if (time != null) {
                this.currentDay = time.day
                mBinder.loadClockRecords(taskId, 1, time.day, true)
            }
        }
    }

    private fun showLikeFailed() {
        ToastUtils.show("点赞失败！")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_self_clock
    }

    // The presenter's view (ClockPresenter): loading, messages and the answers of its requests.
    private var loadingDialog: android.app.ProgressDialog? = null

    fun showLoading() = showLoadingMessage("加载中…")

    /**
     * Dismisses any open dialog first, so at most one dialog is referenced and none is left
     * showing when a new one opens.
     */
    fun showLoadingMessage(message: String) {
        hideLoading()
        loadingDialog = android.app.ProgressDialog.show(activity, null, message)
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showToast(message: String?) = ToastUtils.show(message)

    /** Page 1 replaces the posts, a later page adds to them; an empty page ends the paging. */
    @Suppress("UNCHECKED_CAST")
    fun showClockRecords(list: List<Any>?, isFirstPage: Boolean) {
        // The cast does not check the elements. A list of another type would only fail later, when
        // an element is used as a post.
        val posts = (list ?: emptyList()) as List<UploadGroupJob>
        rvWorkcardList.hideLoading()
        // Cases: an empty first page shows the empty state, a non-empty first page replaces the
        // posts, an empty later page ends paging, and any other page is appended.
        when {
            isFirstPage && posts.isEmpty() -> showEmptyState()
            isFirstPage -> refreshData(posts)
            posts.isEmpty() -> finishLoadMore()
            else -> appendDataList(posts)
        }
    }

    /**
     * A failed first page ends the refresh and shows the error state on the list, with code 0 when
     * no result code is given. A failed later page only ends the load-more.
     */
    fun onClockRecordsError(isFirstPage: Boolean, code: com.zero.xbzx.common.okhttp.result.ResultCode?) {
        if (isFirstPage) {
            refreshLayout.finishRefresh()
            rvWorkcardList.setStateCode(code?.code() ?: 0)
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Reloads the activity, so the tiles and counts are rebuilt from fresh task data.
     */
    fun onClockInSuccess() {
        ToastUtils.show("打卡成功")
        activity.reload()
    }

    fun onTaskClosed(closed: Boolean) {
        if (closed) activity.reload()
    }

    /** An ended task takes no more clock-ins. */
    fun setTaskFinished(finished: Boolean) {
        // Hides the right title together with the clock-in and end-task views when the task is
        // finished, and shows all three when it is not.
        setRightTitleVisible(finished)
        get<View>(R.id.clockInTv).visibility = if (finished) View.GONE else View.VISIBLE
        get<View>(R.id.endTaskTv).visibility = if (finished) View.GONE else View.VISIBLE
    }
}
