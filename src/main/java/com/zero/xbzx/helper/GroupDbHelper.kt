package com.zero.xbzx.helper

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DaoManager

/** Keeps question groups in the local database. */
object GroupDbHelper {
    @JvmStatic
    fun save(group: AoGroup) {
        DaoManager.getInstance().daoSession.aoGroupDao.insertOrReplace(group)
    }
}
