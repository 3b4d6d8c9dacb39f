/*
 * Stores typed settings as CommonConfig rows in the greenDAO session from DaoManager, looked up by
 * the Name column. Getters return the stored value or the caller's default; setters write through
 * insertOrReplace, so an entity whose key already exists is overwritten.
 */
package com.zero.xbzx.data

import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.greendao.gen.CommonConfigDao
import com.zero.xbzx.base.CommonConfig

object ConfigStore {

    /**
     * Gives default when no row has this name; greenDAO's unique() throws if more than one row
     * matches.
     */
    fun getInt(key: String, default: Int): Int {
        val config =
            DaoManager.getInstance().getDaoSession().getCommonConfigDao().queryBuilder().where(CommonConfigDao.Properties.Name.eq(key)).build()
                .unique()
        return config?.getIntValue() ?: default
    }
    fun getLong(key: String, default: Long): Long {
        val config = DaoManager.getInstance().getDaoSession().getCommonConfigDao().queryBuilder()
            .where(CommonConfigDao.Properties.Name.eq(key)).build().unique()
        return config?.getLongValue() ?: default
    }
    fun getBoolean(key: String, default: Boolean): Boolean {
        val config = DaoManager.getInstance().getDaoSession().getCommonConfigDao().queryBuilder()
            .where(CommonConfigDao.Properties.Name.eq(key)).build().unique()
        return config?.getBooleanValue() ?: default
    }

    /**
     * The three setters differ only in which CommonConfig constructor overload the value's type
     * selects.
     */
    fun putInt(key: String, value: Int) {
        val config = CommonConfig(key, value)
        DaoManager.getInstance().getDaoSession().getCommonConfigDao().insertOrReplace(config)
    }

    fun putLong(key: String, value: Long) {
        val config = CommonConfig(key, value)
        DaoManager.getInstance().getDaoSession().getCommonConfigDao().insertOrReplace(config)
    }

    fun putBoolean(key: String, value: Boolean) {
        val config = CommonConfig(key, value)
        DaoManager.getInstance().getDaoSession().getCommonConfigDao().insertOrReplace(config)
    }
}
