/*
 * Runs the local database query behind group search for the logged-in teacher. queryGroups selects
 * AoGroup rows whose name contains the search text, received by this user, with a non-null method,
 * not the notification group, and with status at or past TeacherStatus.已经解决. Paging is keyed on
 * UpdateTime: each later page asks for groups strictly older than the cursor. Each returned group
 * then gets an unread count and its newest stored message before it goes back to the caller.
 */
package com.zero.xbzx.module.search.data

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.enums.TeacherStatus
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.chat.cache.ChatCacheManager
import com.zero.xbzx.module.grouplist.data.GroupSearchBase

class TeacherGroupSearch :
    GroupSearchBase() {
    private val groupDao: AoGroupDao
    private val messageDao: AoMessageDao
    /**
     * Captured once in init, so the receiver filter uses the user id as it was at construction.
     */
    private val currentUserId: String
    protected override fun queryGroups(
        searchContent: String,
        lastUpdateTime: Long,
        limit: Int
    ): List<AoGroup> {
        // The first page is requested with lastUpdateTime <= 0. It is ordered by UpdateTime, then
        // invite flag, quality-test flag and cache expiry, all descending, so that the last group's
        // UpdateTime is where the next page starts.
        val groups: List<AoGroup> = if (lastUpdateTime <= 0) {
            groupDao.queryBuilder().where(
                groupDao.queryBuilder()
                    .and(
                        AoGroupDao.Properties.GroupId.notEq(
                            "xb_notification_groupid"
                        ),
                        AoGroupDao.Properties.Method.isNotNull(),
                        AoGroupDao.Properties.GroupName.like("%$searchContent%"),
                        AoGroupDao.Properties.Recevier.eq(currentUserId),
                        AoGroupDao.Properties.Status.ge(com.zero.xbzx.api.chat.model.enums.TeacherStatus.已经解决.getStatus())
                    )
            )
                .orderDesc(AoGroupDao.Properties.UpdateTime)
                .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                .orderDesc(AoGroupDao.Properties.IsQualityTest)
                .orderDesc(AoGroupDao.Properties.CacheExpireTime)
                .limit(limit).build().list()
        } else {
            // Later pages add UpdateTime below the cursor to the same filters and sort by only the
            // first two keys. For example, a cursor of 500 returns only rows with UpdateTime 499
            // or lower, newest first, up to limit.
            groupDao.queryBuilder().where(
                groupDao.queryBuilder()
                    .and(
                        AoGroupDao.Properties.GroupId.notEq(
                            "xb_notification_groupid"
                        ),
                        AoGroupDao.Properties.Method.isNotNull(),
                        AoGroupDao.Properties.UpdateTime.lt(lastUpdateTime),
                        AoGroupDao.Properties.GroupName.like("%$searchContent%"),
                        AoGroupDao.Properties.Recevier.eq(currentUserId),
                        AoGroupDao.Properties.Status.ge(TeacherStatus.已经解决.getStatus())
                    )
            )
                .orderDesc(AoGroupDao.Properties.UpdateTime)
                .orderDesc(AoGroupDao.Properties.IsTeacherInvitedCache)
                .limit(limit)
                .build().list()
        }
        // The same objects are filled in place, so the returned list carries the unread counts and
        // last messages.
        if (groups.isNotEmpty()) {
            for (group in groups) {
                fillGroupDetails(group)
            }
        }
        return groups
    }

    /**
     * Missed groups always show zero unread; the others take their count from ChatCacheManager's
     * unread counter. lastMessage is replaced only when a message is stored, so a group without
     * messages keeps its current value.
     */
    private fun fillGroupDetails(group: AoGroup?) {
        if (group != null) {
            if (group.isMiss) {
                group.newMessageCount = 0
            } else {
                group.newMessageCount = ChatCacheManager.getInstance().getUnreadCounter().getUnreadCount(group.groupId)
            }

            // 上一条消息
            val aoMessage = messageDao.queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(group.groupId))
                .orderDesc(AoMessageDao.Properties.CreateTime)
                .limit(1)
                .build()
                .unique()
            if (aoMessage != null) {
                group.lastMessage = aoMessage
            }
        }
    }

    init {
        val daoSession = DaoManager.getInstance().getDaoSession()
        groupDao = daoSession.getAoGroupDao()
        messageDao = daoSession.getAoMessageDao()
        // A null user id from the session becomes an empty string.
        currentUserId = UserSession.getUserId() ?: ""
    }
}
