/*
 * Shows a paged list of timing records for one task, using the id from the intent extra "id".
 * Pull-to-refresh and load-more both call the presenter's loadMyTimingRecord: refresh first resets
 * the view's page to 1, and load-more passes whatever page the view currently holds. A listener
 * for the "timing_task_update" event triggers the view's autoRefresh; it is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import com.zero.xbzx.R
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.correction.TimingRecordPresenter
import com.zero.xbzx.module.studygroup.view.TimingTaskListView

class TimingTaskListActivity : AppBaseActivity<TimingTaskListView, TimingRecordPresenter>() {

    /**
     * Null when the extra is missing; "" is passed to the presenter in that case.
     */
    private var taskId: String? = null

    override fun getViewDelegateClass(): Class<TimingTaskListView> = TimingTaskListView::class.java

    override fun getDataBinder(): TimingRecordPresenter = TimingRecordPresenter()

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(
            { view ->
                when (view.id) {
                    R.id.custom_title_bar_left_icon -> finish()
                }
            }, R.id.custom_title_bar_left_icon
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(taskUpdateListener)
        taskId = intent.getStringExtra("id")
        mViewDelegate.setRefreshListener({
            mViewDelegate?.let {
                mBinder?.let { binder ->
                    it.setPage(1)
                    // Reads the page back after setting it, so this request always asks for page
                    // 1.
                    binder.loadMyTimingRecord(taskId ?: "",it.getPage())
                }
            }
        }, {
            mViewDelegate?.let {
                mBinder?.let { binder ->
                    binder.loadMyTimingRecord(taskId ?: "",it.getPage())
                }
            }
        })
    }

    /**
     * Property initializers run when the activity is constructed, so the listener already exists
     * when onCreate registers it.
     */
    private val taskUpdateListener = object : EventListener {
        override fun onEvent(message: EventMessage) {
            mViewDelegate.autoRefresh()
        }

        override fun getEventName(): String? {
            return "timing_task_update"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(taskUpdateListener)
    }
}
