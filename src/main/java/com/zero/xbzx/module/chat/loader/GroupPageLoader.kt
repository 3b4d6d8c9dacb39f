package com.zero.xbzx.module.chat.loader

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.user.session.UserSession

/** Pages of the signed-in teacher's question groups from the local database, newest first. */
object GroupPageLoader {

    /** Readies a group from the server for storing: it keeps the unread count stored so far. */
    @JvmStatic
    fun cacheGroup(dao: AoGroupDao, group: AoGroup) {
        dao.load(group.groupId)?.let { group.newMessageCount = it.newMessageCount }
    }

    @JvmStatic
    fun loadPage(offset: Int, pageSize: Int): MutableList<AoGroup>? =
        query().offset(offset).limit(pageSize).list()

    /** The groups updated before updateTime, at most count of them. */
    @JvmStatic
    fun queryGroups(updateTime: Long, count: Int): List<AoGroup>? =
        query().where(AoGroupDao.Properties.UpdateTime.lt(updateTime)).limit(count).list()

    /** Unread messages over all of the teacher's groups. */
    @JvmStatic
    fun getUnreadCount(): Long = query().list().sumOf { it.newMessageCount.toLong() }

    private fun query() = DaoManager.getInstance().daoSession.aoGroupDao.queryBuilder()
        .where(AoGroupDao.Properties.Recevier.eq(UserSession.getUserId()))
        .orderDesc(AoGroupDao.Properties.UpdateTime)
}
