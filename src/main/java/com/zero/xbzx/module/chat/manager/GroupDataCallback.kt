package com.zero.xbzx.module.chat.manager

/** Hears the changes of the cached question groups. */
interface GroupDataCallback<T> {
    fun onLoadFinished()

    fun onDataLoaded(list: MutableList<T>)

    fun onItemsUpdated(list: MutableList<T>)

    fun onItemsRemoved(list: MutableList<T>)

    fun onItemAdded(model: T?)

    fun onItemChanged(group: T?)

    fun onItemRemoved(model: T?)
}
