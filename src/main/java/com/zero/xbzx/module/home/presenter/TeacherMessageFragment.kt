/*
 * Lists the teacher's groups straight from the local group cache, and a tap opens
 * TeacherChatActivity with the group as extra "groupInfo". onViewCreated builds the adapter and
 * list before registering the cache callback, and onDestroyView unregisters it. Every cache event
 * and every onResume reloads the whole list through showGroups.
 */
package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.chat.loader.GroupPageLoader
import com.zero.xbzx.module.chat.manager.GroupDataCallback
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_teacher_message.*

/** "我的小组": the teacher's groups as the local store holds them; a group opens its chat. */
class TeacherMessageFragment : Fragment() {
    // Set in onViewCreated. showGroups reads it, so nothing may call showGroups before then.
    private lateinit var adapter: TeacherGroupListAdapter

    /** Each change of the stored groups shows the store again. */
    private val groupCallback = object : GroupDataCallback<AoGroup> {
        override fun onLoadFinished() = showGroups()
        override fun onDataLoaded(list: MutableList<AoGroup>) = showGroups()
        override fun onItemsUpdated(list: MutableList<AoGroup>) = showGroups()
        override fun onItemsRemoved(list: MutableList<AoGroup>) = showGroups()
        override fun onItemAdded(model: AoGroup?) = showGroups()
        override fun onItemChanged(group: AoGroup?) = showGroups()
        override fun onItemRemoved(model: AoGroup?) = showGroups()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_teacher_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = TeacherGroupListAdapter(requireContext())
        adapter.setOnGroupItemClickListener(object : TeacherGroupListAdapter.OnGroupItemClickListener {
            override fun onItemClick(group: AoGroup) {
                val intent = Intent(context, TeacherChatActivity::class.java)
                // The same extra key QuestionFragment uses to open the chat.
                ActivityUtils.putExtras(intent, "groupInfo" to group)
                startActivity(intent)
            }

            // No long-press action here: returning false leaves the event unconsumed.
            override fun onItemLongClick(view: View, group: AoGroup): Boolean = false
        })
        recyclerView.layoutManager = XLinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Registered only after the adapter and recyclerView are set, because every callback goes
        // straight to showGroups.
        ChatCacheManager.getInstance().groupCache.addCallback(groupCallback)
    }

    override fun onResume() {
        super.onResume()
        showGroups()
    }

    override fun onDestroyView() {
        // Removed before super, so cache events stop reaching recyclerView once the view is gone.
        ChatCacheManager.getInstance().groupCache.removeCallback(groupCallback)
        super.onDestroyView()
    }

    private fun showGroups() {
        // Page 0 with a size of Int.MAX_VALUE loads every stored group as one page.
        adapter.setDataList(GroupPageLoader.loadPage(0, Int.MAX_VALUE))
        recyclerView.hideLoading()
    }
}
