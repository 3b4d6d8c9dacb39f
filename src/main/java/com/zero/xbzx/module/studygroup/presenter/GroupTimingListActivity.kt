package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.correction.TimingPresenter
import com.zero.xbzx.module.studygroup.view.TimingListView

/** The timing rooms of a study group (extra "id"), a page at a time. */
class GroupTimingListActivity : AppBaseActivity<TimingListView, TimingPresenter>() {
    private var studyId = ""

    override fun getViewDelegateClass() = TimingListView::class.java

    override fun getDataBinder() = TimingPresenter()

    /** The rooms to show before the first answer: none. */
    fun getRoomList(): List<TimingRoom> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        studyId = intent.getStringExtra("id") ?: ""
        mViewDelegate.initView({ load(1) }, { load(mViewDelegate.getPageNo() + 1) })
        load(1)
    }

    private fun load(page: Int) {
        mViewDelegate.setPageNo(page)
        mBinder.loadRoomInfos(studyId, page)
    }
}
