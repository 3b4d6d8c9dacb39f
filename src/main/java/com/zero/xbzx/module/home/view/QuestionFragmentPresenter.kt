/*
 * Drives the teacher home question screen: it sets up the pull-to-refresh list of chat groups,
 * keeps that list in step with group changes and toggles the order-taking controls. `initView`
 * must run first, because it creates the layout manager and adapter and loads the message DAO that
 * later calls rely on. Group changes arrive through `groupCallback`, which exposes adapter updates
 * to other code. Each update fills the group's unread count and latest message from the local
 * database before the row is shown, then refreshes the empty view. Paging reads further groups
 * from `GroupPageLoader` or asks the fragment for more. Switching order state shows a marquee hint
 * and may schedule a ten-second callback to the fragment.
 */
package com.zero.xbzx.module.home.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.question.TeacherDataStatistics
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.data.MoneyFormatter
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.chat.manager.GroupDataCallback
import com.zero.xbzx.module.chat.loader.GroupPageLoader
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.QuestionFragment
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.time.sync.TimeSync
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.notification.UINotification
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

import kotlinx.android.synthetic.main.fragment_question.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Timer
import java.util.TimerTask

class QuestionFragmentPresenter  :
    BaseFragmentView<QuestionFragment>() {
    /**
     * Created in initView; updateGroupItem dereferences it with !!, so any group update before
     * initView throws.
     */
    private var layoutManager: XLinearLayoutManager? = null

    /**
     * Null until initView; addGroups, loadNextPage and onLoadMoreRefresh use it with !!, so they
     * need initView to have run with a non-null fragment.
     */
    private var groupAdapter: TeacherGroupListAdapter? = null

    /**
     * 每次拉取数量
     */
    private val pageSize = 15

    /**
     * 刷新任务计时器
     */
    private var refreshTimer: Timer? = null

    /**
     * 刷新任务
     */
    private var refreshTask: TimerTask? = null

    /**
     * Assigned in initView; fillGroupMessage reads it, so calling that path earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageDao: AoMessageDao

    /**
     * 是否完成科目测试
     */
    private var subjectTestDone = true

    /**
     * Handed out by getGroupCallback; every branch except onItemsRemoved ends in
     * refreshEmptyState, so the empty view follows the adapter contents.
     */
    private val groupCallback: GroupDataCallback<AoGroup> =
        object : GroupDataCallback<AoGroup> {
            override fun onLoadFinished() {
                fragment?.refreshLayout?.finishRefresh()
                refreshEmptyState()
            }

            // addGroups with isAdd false replaces the adapter data inside a coroutine, so this
            // refreshEmptyState call sees the old data; addGroups calls it again once the new list
            // is set.
            override fun onDataLoaded(list: MutableList<AoGroup>) {
                fragment?.refreshLayout?.finishRefresh()
                addGroups(list, false)
                refreshEmptyState()
            }

            // An empty list does nothing at all, not even an empty-state refresh.
            override fun onItemsUpdated(list: MutableList<AoGroup>) {
                if (list.isEmpty().not()) {
                    list.forEach {
                        fillGroupMessage(it)
                        updateGroupItem(it)
                    }
                    refreshEmptyState()
                }
            }

            override fun onItemsRemoved(list: MutableList<AoGroup>) {}

            override fun onItemAdded(model: AoGroup?) {
                model?.let { group ->
                    Logger.debug(
                        this@QuestionFragmentPresenter.getTag(),
                        "首页添加分组条目==",
                        group.groupName,
                        "==isCache==",
                        group.isTeacherInvitedCache
                    )
                    updateGroupItem(group)
                    refreshEmptyState()
                }
            }

            // The group is dereferenced with !! at the log call, so a null argument throws here,
            // unlike onItemAdded and onItemRemoved, which skip null.
            override fun onItemChanged(group: AoGroup?) {
                Logger.debug(
                    this@QuestionFragmentPresenter.getTag(),
                    "首页分组条目发生变化==",
                    group!!.groupName,
                    "==isCache==",
                    group.isTeacherInvitedCache
                )
                updateGroupItem(group)
                refreshEmptyState()
            }

            // Removal goes through the list's equality check and then redraws the whole list; a
            // null model still refreshes the empty state.
            override fun onItemRemoved(model: AoGroup?) {
                model?.let {
                    Logger.debug(
                        this@QuestionFragmentPresenter.getTag(),
                        "首页移除分组条目==",
                        it.groupName,
                        "==isCache==",
                        it.isTeacherInvitedCache
                    )
                    this@QuestionFragmentPresenter.getGroupAdapter()?.dataList?.remove(it)
                    getGroupAdapter()?.notifyDataSetChanged()
                }
                refreshEmptyState()
            }
        }


    /**
     * Turns the toggle to its offline look and always sets the disconnected hint; showHint also
     * cancels any pending refresh task.
     */
    fun showOffline() {
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        fragment.askLayout.visibility = View.GONE
        fragment.askingLayout.visibility = View.VISIBLE
        fragment.askingTv.text = "已离线"
        fragment.askingTv.setTextColor(Color.parseColor("#FF98ACC1"))
        showHint("当前网络已断开")
    }

    /**
     * Returns early when the fragment is null, leaving the DAO, layout manager and adapter unset.
     * Pull-to-refresh calls the caller's lambda, while load-more goes to the companion's
     * onLoadMoreRefresh with this presenter.
     */
    fun initView(onRefreshListener: (() -> Unit)?) {
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        messageDao = DaoManager.getInstance().daoSession.aoMessageDao
        val refreshLayout = fragment.refreshLayout
        if (NewTeacherMainActivity.isStarEnabled().not()) {
            fragment.collarAskTv.visibility = View.GONE
        } else {
            fragment.collarAskTv.visibility = View.VISIBLE
        }
        refreshLayout.setOnRefreshListener { onRefreshListener?.invoke() }
        refreshLayout.setOnLoadMoreListener { onLoadMoreRefresh(this@QuestionFragmentPresenter, refreshLayout, it) }
        val recyclerView = fragment?.recyclerView
        layoutManager = XLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        groupAdapter = TeacherGroupListAdapter(context)
        recyclerView?.adapter = groupAdapter
    }

    fun getAskingLayout(): View? = fragment?.askingLayout
    fun getAskLayout(): View? = fragment?.askLayout
    fun getGroupAdapter() = groupAdapter
    /**
     * Same offline display as showOffline, except the disconnected hint is shown only when the
     * network check fails, so the marquee otherwise keeps its current content.
     */
    fun cleanExpiredCacheOffline() {
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        fragment.askLayout.visibility = View.GONE
        fragment.askingLayout.visibility = View.VISIBLE
        fragment.askingTv.text = "已离线"
        fragment.askingTv.setTextColor(Color.parseColor("#FF98ACC1"))
        if (ErrorHandler.isNetworkConnected().not()) {
            showHint("当前网络已断开")
        }
    }

    /**
     * Hides the banner if any one condition holds: star feature off, session count exactly 1,
     * closed three or more times, last closed on the same day as the synced clock, or guide bubble
     * not shown. Example: close count 2, last close yesterday, other checks passing, shows it.
     */
    fun updateStarActivity() {
        val starActivityCloseCount = ConfigStore.getInt("drawer_start_close", 0)
        val showGuideBubble = GuideStateStore.isGuideBubbleShown()
        if (NewTeacherMainActivity.isStarEnabled().not()
            || NewTeacherMainActivity.getSessionCount() == 1
            || starActivityCloseCount >= 3
            || DateUtils.isSameDay(
                TimeSync.now(),
                ConfigStore.getLong("drawer_start_close_time", 0L)
            )
            || showGuideBubble.not()
        ) {
            fragment?.starActivityLayout?.visibility =
                View.GONE
            fragment?.closeStarIv?.visibility =
                View.GONE
        } else {
            fragment?.starActivityLayout?.visibility =
                View.VISIBLE
            fragment?.closeStarIv?.visibility =
                View.VISIBLE
        }
    }

    fun setDayStarVisible(visible: Boolean) {
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        if (visible) {
            fragment.dayStarHintTv.visibility =
                View.VISIBLE
            fragment.dayStarTv.visibility = View.VISIBLE
        } else {
            fragment.dayStarHintTv.visibility = View.GONE
            fragment.dayStarTv.visibility = View.GONE
        }
    }

    /**
     * 在线学生跑马灯消息列表
     */
    fun showOnlineStudents(data: Array<String>) {
        // Replaces the marquee content and cancels any pending refresh task.
        fragment?.onlineStudentNumTv?.initMarqueeTextView(data) {
            onOnlineMarqueeClick(it)
        }
        cancelRefreshTask()
    }
    /**
     * Every hint goes through here, so showing a hint always cancels a pending refresh task;
     * callers that want the task must schedule it after this call.
     */
    fun showHint(number: String) {
        fragment?.onlineStudentNumTv?.initMarqueeTextView(arrayOf(number)) {
            onHintMarqueeClick(it)
        }
        cancelRefreshTask()
    }

    private fun onOnlineMarqueeClick(it: View) {}

    private fun onHintMarqueeClick(it: View) {}

    /**
     * Has three outcomes. No items shows the empty layout and hides the list. A single item whose
     * type is -100 shows the empty layout but keeps the list visible. Any other content hides the
     * empty layout and shows the list.
     */
    fun refreshEmptyState() {
        if (ActivityUtils.isNotNull(groupAdapter) && groupAdapter!!.itemCount > 0) {
            if (groupAdapter!!.itemCount == 1 && -100 == groupAdapter!!.getData(
                    0
                ).type
            ) {
                showEmptyLayout()
                fragment?.recyclerView?.visibility =
                    View.VISIBLE
            } else {
                hideEmptyView()
                fragment?.recyclerView?.visibility =
                    View.VISIBLE
            }
        } else {
            showEmptyLayout()
            fragment?.recyclerView?.visibility =
                View.GONE
        }
    }

    fun showEmptyLayout() {
        fragment?.emptyLayout?.visibility =
            View.VISIBLE
    }

    fun hideEmptyView() {
        fragment?.emptyLayout?.visibility =
            View.GONE
    }

    fun setSubjectTestDone(subjectTestDone: Boolean) {
        this.subjectTestDone = subjectTestDone
    }

    fun getPageSize() = pageSize
    fun getGroupCallback(): GroupDataCallback<AoGroup> = groupCallback

    /**
     * 填充最后一条消息数据
     */
    private fun fillGroupMessage(group: AoGroup?) {
        // A null group is ignored. Missed groups get zero unread, and others take the count from
        // the chat cache's unread counter. The last message is the row with the newest CreateTime
        // for that groupId; if none exists, lastMessage keeps its old value.
        group?.let {
            if (it.isMiss) {
                it.newMessageCount = 0
            } else {
                it.newMessageCount = ChatCacheManager.getInstance().getUnreadCounter().getUnreadCount(it.groupId)
            }
            messageDao.queryBuilder().where(AoMessageDao.Properties.GroupId.eq(it.groupId))
                    .orderDesc(AoMessageDao.Properties.CreateTime).limit(1).build().unique()
                    ?.let { msg ->
                it.lastMessage = msg
            }
        }
    }


    /**
     * 更新条目分组
     */
    fun updateGroupItem(group: AoGroup?) {
        // Does nothing before initView. If the top row is visible, it scrolls back to position 0
        // so the list stays pinned to the top after the update.
        groupAdapter?.let {
            fillGroupMessage(group)
            it.updateGroup(group)
            if (layoutManager!!.findFirstVisibleItemPosition() == 0) {
                layoutManager!!.scrollToPosition(0)
            }
        }
    }

    fun addGroups(list: List<AoGroup>?, isAdd: Boolean) {
        // A null list or null fragment does nothing. Message filling runs in an async block in the
        // fragment's scope; the adapter is updated on Dispatchers.Main only after awaiting it.
        // isAdd true appends, false replaces all data.
        list?.let { groupList ->
            fragment?.launch {
                // 预加载数据
                val listDeferred = async {
                    groupList.forEach {
                        fillGroupMessage(it)
                    }
                    groupList
                }
                // 主线程 启动显示
                withContext(Dispatchers.Main) {
                    val list = listDeferred.await()
                    if (isAdd) {
                        groupAdapter!!.addDataList(list)
                    } else {
                        groupAdapter!!.setDataList(list)
                    }
                    refreshEmptyState()
                }
            }
        }
    }

    /**
     * 完成刷新
     */
    fun finishRefresh() {
        // Ends the load-more state with zero delay.
        fragment?.refreshLayout?.finishLoadMore(0)
    }

    /**
     * 10 秒后回调页面
     */
    private fun scheduleRefreshTask() {
        // Builds a new one-shot task on each call. It runs on the Timer thread after 10000 ms and
        // calls onRefreshTimer on the fragment.
        refreshTask = object : TimerTask() {
            override fun run() {
                fragment?.onRefreshTimer()
            }
        }
        try {
            if (refreshTimer == null) {
                refreshTimer = Timer()
            }
            // Timer.schedule throws IllegalStateException when the timer was cancelled or the task
            // was already scheduled; the empty catch discards it.
            refreshTimer?.schedule(refreshTask, 10000L)
        } catch (e: Exception) {
        }
    }


    fun setOnGroupListItemClickCallback(listener: TeacherGroupListAdapter.OnGroupItemClickListener?) {
        groupAdapter?.let {
            it.setOnGroupItemClickListener(listener)
        }
    }

    /**
     * Acts only when both references are set. A cancelled Timer cannot be reused, so both are
     * cleared and scheduleRefreshTask will create a new one.
     */
    fun cancelRefreshTask() {
        if (refreshTask != null && refreshTimer != null) {
            refreshTask?.cancel()
            refreshTimer?.cancel()
            refreshTask = null
            refreshTimer = null
        }
    }

    /**
     * 切换接单状态
     */
    fun switchAskState(collarOrder: Boolean) {
        // collarOrder false shows the asking layout in the order-taking style and starts the
        // ten-second task; true shows the ask layout, cancels the task and picks a hint by network
        // state.
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        val askLayout = fragment.askLayout
        val askingLayout = fragment.askingLayout
        val askingTv = fragment.askingTv
        if (!subjectTestDone) {
            showHint("请先进行科目测试")
            askLayout.visibility = View.VISIBLE
            askingLayout.visibility = View.GONE
            return
        }
        if (collarOrder.not()) {
            askLayout.visibility = View.GONE
            askingTv.setTextColor(Color.parseColor("#FF4F85C8"))
            askingTv.text = "接单中"
            askingLayout.visibility = View.VISIBLE
            // showHint cancels pending tasks, so scheduleRefreshTask must come after it, or the
            // new task would be cancelled at once.
            showHint("再次点击可切换到休息状态")
            scheduleRefreshTask()
        } else {
            cancelRefreshTask()
            askLayout.visibility = View.VISIBLE
            askingLayout.visibility = View.GONE
            if (ErrorHandler.isNetworkConnected()) {
                showHint("点击“开启答题”开始接单")
            } else {
                showHint("当前网络已断开")
            }
        }
    }

    /**
     * 清理已经过期的缓存分组
     */
    fun cleanExpiredCache() {
        // Selects only invited-cache groups whose CacheExpireTime is earlier than the synced now.
        // Example: with now 1500, expiry 1000 is deleted and 2000 is kept. Notifications are
        // cancelled per groupId, then all rows are deleted in one transaction; adapter rows are
        // not touched here.
        DaoManager.getInstance().daoSession.aoGroupDao.let { groupDao ->
            groupDao.queryBuilder().let { queryBuilder ->
                queryBuilder.where(
                    queryBuilder.and(
                        AoGroupDao.Properties.CacheExpireTime.lt(TimeSync.now()),
                        AoGroupDao.Properties.IsTeacherInvitedCache.eq(true)
                    )
                ).list()
            }?.let { groups ->
                if (groups.isNotEmpty()) {
                    groups.forEach {
                        UINotification.cancelByMessageId(it.groupId)
                    }
                    groupDao.deleteInTx(groups)
                }
            }
        }
    }

    /**
     * 来回翻转动画
     */
    fun flipAnimation(
        groupBackLayout: View?,
        groupFrontLayout: View?,
        animationDuration: Long,
        collarOrder: Boolean
    ) {
        // The back view turns edge-on (0 to 90 degrees) first; only when it ends does the front
        // turn in from -90 with an overshoot, giving a single flip.
        val backAnimator = ObjectAnimator.ofFloat(groupBackLayout, "rotationY", 0f, 90f)
        val frontAnimator = ObjectAnimator.ofFloat(groupFrontLayout, "rotationY", -90f, 0f)
        backAnimator.duration = animationDuration
        frontAnimator.interpolator = OvershootInterpolator(2f)
        frontAnimator.duration = animationDuration
        backAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (ActivityUtils.isNull(fragment)) {
                    return
                }
                // Offline, the front animation never starts and the offline display is shown
                // instead.
                if (ErrorHandler.isNetworkConnected().not()) {
                    showOffline()
                    return
                }
                frontAnimator.setDuration(animationDuration).start()
                // isShown is read before switchAskState changes the layouts, so it reflects the
                // state before the switch; switchAskState may then replace this hint and task.
                if (fragment.askingLayout.isShown) {
                    showHint("再次点击可切换到休息状态")
                    scheduleRefreshTask()
                }
                switchAskState(collarOrder)
                // Quickly turns the back view upright again so the next flip starts from 0
                // degrees.
                ObjectAnimator.ofFloat(groupBackLayout, "rotationY", 90f, 0f).setDuration(10)
                        .start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        backAnimator.setDuration(animationDuration).start()
    }

    companion object {
        /**
         * An empty adapter finishes with no more data. Otherwise it reads up to pageSize local
         * groups after the last row's updateTime. A full page is appended; a null or short page
         * (say 9 of 15) looks up the user's oldest group by CreateTime and passes times to
         * requestMoreGroups.
         */
        private fun onLoadMoreRefresh(
            presenter: QuestionFragmentPresenter,
            refreshLayout: SmartRefreshLayout,
            it: RefreshLayout
        ) {
            if (presenter.groupAdapter!!.dataList.size > 0) {
                val lastGroup =
                    presenter.groupAdapter!!.dataList[presenter.groupAdapter!!.itemCount - 1]
                val groupList = GroupPageLoader.queryGroups(
                    lastGroup.updateTime,
                    presenter.pageSize
                )
                if (groupList == null || groupList.size < presenter.pageSize) {
                    val firstGroup = DaoManager.getInstance().daoSession.aoGroupDao
                        .queryBuilder()
                        .where(AoGroupDao.Properties.Recevier.eq(UserSession.getUserId()))
                        .orderAsc(AoGroupDao.Properties.CreateTime)
                        .limit(1)
                        .build()
                        .unique()
                    if (firstGroup != null) {
                        presenter.fragment?.requestMoreGroups(
                            lastGroup.createTime,
                            firstGroup.updateTime
                        )
                    } else {
                        // 没有更多数据
                        refreshLayout.finishLoadMore(0)
                    }
                } else {
                    presenter.addGroups(groupList, true)
                }
                // Runs on every non-empty path, even when the no-group branch already finished;
                // addGroups appends in a coroutine, so this can finish before new rows appear.
                refreshLayout.finishLoadMore(0)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }


    /**
     * 加载下一页数据
     */
    @SuppressLint("CheckResult")
    fun loadNextPage(updateTime: Long, needLoadNum: Int) {
        // 生成当前需要加载的数据集合
        fragment?.launch {
            // Trims trailing rows older than updateTime, then reloads from updateTime enough rows
            // to replace them plus needLoadNum, appending results to the adapter list and
            // returning how many were added.
            val countDeferred = async {
                val savedSize: Int
                val needRemoved: MutableList<AoGroup> = java.util.ArrayList()
                // 倒序删除这部分数据，然后插入更大的数据
                for (i in getGroupAdapter()!!.itemCount - 1 downTo 1) {
                    val localGroup = getGroupAdapter()!!.dataList[i]
                    if (localGroup.updateTime < updateTime) {
                        needRemoved.add(localGroup)
                        continue
                    }
                    break
                }
                getGroupAdapter()!!.dataList.removeAll(needRemoved)
                getGroupAdapter()!!.notifyItemRangeRemoved(getGroupAdapter()!!.itemCount, needRemoved.size)
                // Example: three trimmed rows and needLoadNum 5 query 8 groups; zero and zero fall
                // back to pageSize.
                var newCount = needRemoved.size + needLoadNum
                if (newCount == 0) {
                    newCount = pageSize
                }
                val addList = GroupPageLoader.queryGroups(updateTime, newCount)
                savedSize = if (addList != null) {
                    addList.forEach {
                        fillGroupMessage(it)
                    }
                    getGroupAdapter()!!.dataList.addAll(addList)
                    addList.size
                } else {
                    0
                }
                savedSize
            }
            // 以下代码运行在主线程
            withContext(Dispatchers.Main) {
                // The rows were already added to dataList in the async block, so itemCount minus
                // count is where the new rows begin.
                val count = countDeferred.await()
                fragment?.refreshLayout.let {
                    when {
                        // Exactly pageSize new rows are notified as a range at the end. Example:
                        // itemCount 30 with count 15 notifies from position 15. More than pageSize
                        // redraws everything, and nothing loaded finishes with no more data.
                        count == getPageSize() -> {
                            getGroupAdapter()!!.notifyItemRangeInserted(
                                getGroupAdapter()!!.itemCount - count,
                                getPageSize()
                            )
                            it?.finishLoadMore(0)
                        }
                        count > getPageSize() -> {
                            getGroupAdapter()!!.notifyDataSetChanged()
                            it?.finishLoadMore(0)
                        }
                        count <= 0 -> {
                            it?.finishLoadMoreWithNoMoreData()
                        }
                        else -> {
                            // Partial page: with itemCount 22 and count 7, insertion is notified
                            // from position 15 for 7 rows.
                            getGroupAdapter()!!.notifyItemRangeInserted(
                                getGroupAdapter()!!.itemCount - count,
                                count
                            )
                            it?.finishLoadMore(0)
                        }
                    }
                }
            }
        }

    }

    /**
     * 显示今日统计数据
     */
    fun bindStatistics(dataStatistics: TeacherDataStatistics) {
        // Income goes through MoneyFormatter, the answer count fills the ask_num string resource,
        // and the star count is shown as a plain number.
        if (ActivityUtils.isNull(fragment)) {
            return
        }
        fragment.dayIncomeTv.text =
            MoneyFormatter.format(dataStatistics.todayIncome)
        fragment.askNumTv.text =
            context.getString(R.string.ask_num, dataStatistics.todayAnswer)
        fragment.dayStarTv.text =
            dataStatistics.todayStar.toString()
    }

    override fun getLayoutId() = R.layout.fragment_question

    /**
     * Used as the log tag by the group callback's debug messages.
     */
    private val tag = "QuestionFragmentView"
    fun getTag(): String {
        return tag
    }

    fun getRefreshLayout(): SmartRefreshLayout? =
        fragment?.refreshLayout
}
