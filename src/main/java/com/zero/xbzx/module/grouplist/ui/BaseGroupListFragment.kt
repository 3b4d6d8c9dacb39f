/*
 * Subclasses supply the row adapter, and callers supply a GroupSearchBase and the search text
 * through search. The fragment then pages through that source synchronously on the calling thread,
 * using the last row's updateTime as the cursor. search may run before or after the view exists,
 * and whichever of it and onViewCreated runs second loads the first page. Pull-to-refresh is off,
 * and only pulling up loads more.
 */
package com.zero.xbzx.module.grouplist.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.grouplist.data.GroupSearchBase
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.teacher.R

/**
 * A list of question groups that a search fills, a page at a time as the list is pulled up; the
 * next page starts after the last group's update time. A tap opens the group's chat.
 */
abstract class BaseGroupListFragment : Fragment() {
    private var source: GroupSearchBase? = null
    private var content = ""
    private var adapter: BaseAdapter<AoGroup, RecyclerView.ViewHolder>? = null
    private var refreshLayout: SmartRefreshLayout? = null

    abstract fun createAdapter(): BaseAdapter<AoGroup, RecyclerView.ViewHolder>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_group_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.groupRv)
        list.layoutManager = LinearLayoutManager(view.context)
        // Tap handling is attached only when the subclass returns a TeacherGroupListAdapter; other
        // adapters get none here.
        adapter = createAdapter().also { list.adapter = it }
        (adapter as? TeacherGroupListAdapter)?.setOnGroupItemClickListener(object : TeacherGroupListAdapter.OnGroupItemClickListener {
            override fun onItemClick(group: AoGroup) {
                startActivity(Intent(requireContext(), TeacherChatActivity::class.java).putExtra("groupInfo", group))
            }

            override fun onItemLongClick(view: View, group: AoGroup): Boolean = false
        })
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.groupRefresh).apply {
            setEnableRefresh(false)
            setOnLoadMoreListener { loadPage(false) }
        }
        // Covers a search that was set before the view was built.
        if (source != null) loadPage(true)
    }

    /** Lists the groups of this search from its first page. */
    fun search(source: GroupSearchBase, content: String) {
        this.source = source
        this.content = content
        // With no adapter the view is not built yet, and onViewCreated does the load instead.
        if (adapter != null) loadPage(true)
    }

    private fun loadPage(first: Boolean) {
        val adapter = adapter ?: return
        // The first page passes 0, which the source treats as the start. An empty list also falls
        // back to 0, so a load-more on an empty list fetches the first page and appends it.
        val cursor = if (first) 0L else adapter.dataList.lastOrNull()?.updateTime ?: 0L
        val page = source?.search(content, cursor, PAGE_SIZE) ?: emptyList()
        if (first) adapter.setDataList(page) else adapter.addDataList(page)
        refreshLayout?.finishLoadMore()
        // A short page, such as 7 rows of 10, ends paging. A full page of 10 keeps load-more on,
        // even if nothing follows it.
        refreshLayout?.setNoMoreData(page.size < PAGE_SIZE)
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
