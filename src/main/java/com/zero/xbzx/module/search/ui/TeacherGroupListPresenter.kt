/*
 * Supplies the teacher group adapter to BaseGroupListFragment, creating it once on the first
 * createAdapter call. getListAdapter returns that same instance, or null before createAdapter has
 * run.
 */
package com.zero.xbzx.module.search.ui

import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.module.grouplist.ui.BaseGroupListFragment
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter

class TeacherGroupListPresenter :
    BaseGroupListFragment() {
    private var adapter: TeacherGroupListAdapter? = null
    override fun createAdapter(): BaseAdapter<AoGroup, RecyclerView.ViewHolder> {
        if (adapter == null) {
            adapter = TeacherGroupListAdapter(App.getInstance().getContext())
        }
        return adapter!!
    }

    fun getListAdapter(): TeacherGroupListAdapter? {
        return adapter
    }
}
