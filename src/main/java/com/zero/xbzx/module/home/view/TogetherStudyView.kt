/*
 * Fills a two-column staggered feed that mixes topics, recommendations and study groups in one
 * adapter list. initView sets up the refresh layout, the grid and its divider, then triggers an
 * automatic refresh. showData lays out the topic and recommendation head followed by the first
 * groups, and appendData adds further pages of groups. refreshRecommend rebuilds only the head in
 * front of the first group, while updateGroup and updateTopic replace a single item in place by
 * id. adapter is lateinit and is only set in initView, so every other method needs initView to
 * have run fully.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter
import com.zero.xbzx.module.home.presenter.TogetherStudyFragment
import com.zero.xbzx.module.online.TogetherStudyData
import com.zero.xbzx.module.message.presenter.GroupChatActivity
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.module.user.session.UserSession

class TogetherStudyView : BaseFragmentView<TogetherStudyFragment>() {

    /**
     * Next group page. It is bumped by showData and appendData only when they receive groups.
     */
    var page: Int = 1

    lateinit var adapter: TogetherStudyAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_together_study
    }

    /**
     * Linear scan for the first StudyGroup with the same studyId. The match is swapped in and
     * redrawn with a payload; no match leaves the list unchanged.
     */
    fun updateGroup(group: StudyGroup) {
        var count = adapter.itemCount
        var index = 0
        while (index < count) {
            val data = adapter.getData(index)
            if (data is StudyGroup && TextUtils.equals(data.studyId, group.studyId)) {
                adapter.dataList[index] = group
                adapter.notifyItemChanged(index, "")
                break
            } else {
                index++
            }
        }
    }

    /**
     * A null or empty page ends load-more and returns before touching page or the adapter.
     */
    fun appendData(list: List<Any>?) {
        val refreshView = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val isEnd = list.isNullOrEmpty()
        refreshView.setNoMoreData(isEnd)

        refreshView.finishLoadMore()
        if (isEnd) {
            return
        }
        val newAddIndex = adapter.itemCount
        page += 1
        adapter.addDataList(list)
        // When more than two items existed before, the previous last two are redrawn too. For
        // example, with 10 old items, positions 9 and 8 get a change notification after the
        // append.
        if (newAddIndex > 2) adapter.notifyItemChanged(newAddIndex - 1, "")
        if (newAddIndex > 2) adapter.notifyItemChanged(newAddIndex - 2, "")
    }

    /**
     * The head items from buildItems come first, then the groups. Page advances and load-more
     * stays open only when the group list is non-empty.
     */
    fun showData(data: TogetherStudyData) {
        val list = buildItems(data)
        data.groupList?.takeIf { it.isNotEmpty() }?.let {
            list.addAll(it)
            page += 1
        }
        val refreshView =
            fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshView.setNoMoreData(data.groupList.isNullOrEmpty())
        refreshView.finishRefresh(0)
        adapter.setDataList(list)

    }

    /**
     * Skipped while a refresh is visible or when the list is empty. Otherwise each Topic and
     * RecommendInfo before the first StudyGroup is removed, and the fresh head from recommendData
     * is put in front of what remains. For example, [T1, R1, T2, G1, G2] becomes the new head
     * followed by [G1, G2].
     */
    fun refreshRecommend(recommendData: TogetherStudyData, isRefreshVisible: Boolean) {
        if (isRefreshVisible) {
            return
        }
        val oldDataList = adapter.dataList
        if (oldDataList.isNullOrEmpty()) {
            return
        }

        // Removal goes through the iterator on the adapter's own list, so items that are neither
        // topic nor recommendation stay in place.
        val iterator = adapter.dataList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is StudyGroup) {
                break
            }
            if (item is Topic || item is RecommendInfo) {
                iterator.remove()
            }
        }

        val items = buildItems(recommendData)
        items.addAll(adapter.dataList)
        adapter.setDataList(items)
    }

    /**
     * Same as updateGroup but for Topic items matched by id; it returns after the first match.
     */
    fun updateTopic(topic: Topic) {
        if (adapter.itemCount <= 0) {
            return
        }
        var count = adapter.itemCount
        var index = 0
        while (index < count) {
            val data = adapter.getData(index)
            if (data is Topic && TextUtils.equals(topic.id, data.id)) {
                adapter.dataList[index] = topic
                adapter.notifyItemChanged(index, "")
                return
            } else {
                index++
            }
        }
    }

    /**
     * 根据 推荐数据 + 答疑数据 交叉组合数据
     */
    private fun buildItems(data: TogetherStudyData): MutableList<Any> {
        val items = mutableListOf<Any>()
        when {
            // Only recommendations present: they are used alone, in their given order.
            data.topicList.isNullOrEmpty() && !data.recommendList.isNullOrEmpty() -> {
                data.recommendList?.let {
                    items.addAll(it)
                }
            }
            // Only topics present: they are used alone.
            !data.topicList.isNullOrEmpty() && data.recommendList.isNullOrEmpty() -> {
                data.topicList?.let {
                    items.addAll(it)
                }
            }
            else -> {
                // Both lists present, or both empty. One recommendation is taken from the front
                // before every third topic, and any left over are appended. For example, T1..T5
                // with R1..R3 give T1, T2, R1, T3, T4, T5, R2, R3.
                var index = 0
                data.topicList?.let { topics ->
                    for (topic in topics) {
                        index++
                        if (index % 3 == 0 && !data.recommendList.isNullOrEmpty()) {
                            // removeAt consumes data.recommendList itself, so the passed
                            // TogetherStudyData loses these entries.
                            data.recommendList?.removeAt(0)?.let { recommendInfo -> items.add(recommendInfo) }
                        }
                        items.add(topic)
                    }
                }
                data.recommendList?.let { recommendInfos ->
                    items.addAll(recommendInfos)
                }
            }
        }

        return items
    }

    /**
     * A null group is ignored. The owner, whose username equals the current user id, goes straight
     * to the group chat; anyone else gets the group info page with both flags false.
     */
    fun onGroupClick(group: StudyGroup?) {
        if (!ActivityUtils.isNotNull(group)) {
            return
        }
        if (TextUtils.equals(group!!.username, UserSession.getUserId())) {
            //群主
            fragment.run {
                val intent = Intent(context, GroupChatActivity::class.java)
                ActivityUtils.putExtras(intent,
                    GroupChatActivity.KEY_STUDY_GROUP to group
                )
                startActivity(intent)
            }
        } else {
            fragment.run {
                val intent = Intent(context, StudyGroupInfoActivity::class.java)
                ActivityUtils.putExtras(intent,
                        "studyId" to group.studyId,
                        "joinOrQuit" to false,
                        "is_student_guide" to false)
                startActivity(intent)
            }

        }

    }

    fun initView(refresh: (() -> Unit)?, loadNext: (() -> Unit)?) {
        // Returns when ActivityUtils reports the fragment unavailable, leaving adapter
        // uninitialized.
        if (ActivityUtils.isUnavailable(fragment)) {
            return
        }


        val refreshView = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshView?.setOnLoadMoreListener { loadNext?.invoke() }
        refreshView?.setOnRefreshListener { refresh?.invoke() }

        val recycleView = fragment.requireView().findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recycleView.recycler.setHasFixedSize(true)
        recycleView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        val color = ContextCompat.getColor(App.getInstance().getContext(), R.color.white)
        // A 12dp white divider, also drawn before the first item and after the last.
        val divider = RecycleViewDivider(hasType = 3, color = color, dividerHeight = DensityUtils.dp2px(12F),pading = 0,orientation = 0)
        divider.setDrawFirst(true)
        divider.setDrawLast(true)
        recycleView.addDivider(divider)
        adapter =
            TogetherStudyAdapter(
                App.getInstance().getContext()
            )
        recycleView.setAdapter(adapter)
        // Starts a refresh right away, which fires the refresh listener set above.
        refreshView?.autoRefresh()
    }

}
