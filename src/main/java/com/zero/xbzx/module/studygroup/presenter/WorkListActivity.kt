/*
 * Lists the homework handed in for one correction task in three tabs and opens a chosen submission
 * for correction. The activity keeps the task id, the chosen tab and the page. Both the refresh
 * and the load-more callbacks go through load, which records the page and asks the presenter for
 * that tab's list. Choosing a tab calls selectTab on the view, which starts a refresh and so
 * reloads from page 1.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.content.Intent
import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.correction.WorkListPresenter
import com.zero.xbzx.module.studygroup.view.WorkListView
import com.zero.xbzx.teacher.R

/** The homework submitted to a correction task (extra "taskId"); a row opens its correction. */
class WorkListActivity : AppBaseActivity<WorkListView, WorkListPresenter>() {
    private var taskId = ""
    private var tab = 0
    /**
     * The last page asked for. Load more asks for the page after it.
     */
    private var page = 1

    override fun getViewDelegateClass() = WorkListView::class.java

    override fun getDataBinder() = WorkListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id, which every load passes on unchanged.
        taskId = intent.getStringExtra("taskId") ?: ""
        // This must run before selectTab below. selectTab starts its load through the refresh
        // listener that init attaches, so without init first the opening tab would never load.
        mViewDelegate.init({ load(1) }, { load(page + 1) })
        mViewDelegate.adapter.itemClickListener = { work, _ ->
            startActivityForResult(Intent(this, TeacherWorkCorrectionDetailActivity::class.java)
                .putExtra("groupId", work.groupId), OPEN_WORK)
        }
        mViewDelegate.setOnClickListener({
            // Maps the tab labels to indexes 0, 1 and 2. These match the order of the tabs array
            // in WorkListView and the branches in load.
            tab = when (it.id) {
                R.id.tv_refund -> 1
                R.id.tv_to -> 2
                else -> 0
            }
            mViewDelegate.selectTab(tab)
        }, R.id.tv_have, R.id.tv_refund, R.id.tv_to)
        mViewDelegate.setOnClickListener({ finish() }, R.id.custom_title_bar_left_icon)
        mViewDelegate.selectTab(tab)
    }

    private fun load(page: Int) {
        this.page = page
        // Any tab other than 0 or 1 loads the submissions still to correct.
        when (tab) {
            0 -> mBinder.loadHaveRemarks(page, taskId)
            1 -> mBinder.refundRemarks(page, taskId)
            else -> mBinder.toRemarks(page, taskId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the detail screen sends "update" as true. No result data, or
        // false, leaves the rows as they are.
        if (requestCode == OPEN_WORK && data?.getBooleanExtra("update", false) == true) mViewDelegate.selectTab(tab)
    }

    companion object {
        private const val OPEN_WORK = 0x21
    }
}
