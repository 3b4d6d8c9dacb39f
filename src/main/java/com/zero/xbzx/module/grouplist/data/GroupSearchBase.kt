package com.zero.xbzx.module.grouplist.data

import com.zero.xbzx.api.chat.model.entities.AoGroup

/** A search over the question groups kept on the phone, page by page. */
abstract class GroupSearchBase {
    /** The page after lastUpdateTime (<= 0: the first page) of the groups whose name holds searchContent. */
    protected abstract fun queryGroups(searchContent: String, lastUpdateTime: Long, limit: Int): List<AoGroup>

    fun search(searchContent: String, lastUpdateTime: Long, limit: Int): List<AoGroup> =
        queryGroups(searchContent, lastUpdateTime, limit)
}
