/*
 * Activity-side list of unread students who liked the user. It wires a linear list and a refresh
 * layout to the caller's callbacks, then applies paged results. initView creates the adapter;
 * before it has run, onDataLoaded and onLoadError still update the refresh layout but skip the
 * list. The state view returns to content on every successful load and receives the error code
 * when a refresh fails.
 */
package com.zero.xbzx.module.home.view

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.App
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.home.adapter.UnReadLikeMeStudentAdapter
import com.zero.xbzx.module.home.presenter.UnReadLikeMeStudentActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.IEmptyRecyclerView
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import com.zero.xbzx.ext.isValid

class UnReadLikeMeStudentView : BaseActivityPresenter<UnReadLikeMeStudentActivity>() {

    private var adapter: UnReadLikeMeStudentAdapter? = null

    /**
     * Next page to request; it grows by one for each non-empty page in onDataLoaded.
     */
    var page: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_un_read_like_me_student
    }


    /**
     * A failed refresh clears the rows, disables load-more and hands the numeric result code to
     * the list's state view. A failed load-more only stops the footer.
     */
    fun onLoadError(code: ResultCode, clear: Boolean) {
        val refreshView = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val stateView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        when {
            clear -> {
                refreshView.finishRefresh(0)
                refreshView.setNoMoreData(true)
                adapter?.setDataList(null)
                stateView.setStateCode(code.code())
            }
            else -> {
                refreshView.finishLoadMore(0)
            }
        }
    }

    fun onDataLoaded(list: MutableList<LikeMeStudentInfo>?, clear: Boolean) {
        val stateView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        // Content is shown first, so a state left by an earlier failed refresh is replaced, even
        // when this page is empty.
        stateView.showContent()
        val refreshView = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A non-empty page advances page and keeps load-more open; an empty one closes it.
        if (list.isNullOrEmpty()) {
            refreshView.setNoMoreData(true)
        } else {
            refreshView.setNoMoreData(false)
            page += 1
        }
        when {
            clear -> {
                adapter?.setDataList(list)
                refreshView.finishRefresh(0)
            }
            else -> {
                adapter?.addDataList(list)
                refreshView.finishLoadMore(0)
            }
        }

    }


    fun initView(refresh: (() -> Unit)?, loadNext: (() -> Unit)?) {

        // Nothing is wired when the activity fails isValid, and adapter stays null.
        if (!isValid(activity)) {
            return
        }

        val recyclerView = activity.findViewById<IEmptyRecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(XLinearLayoutManager(App.getInstance().getContext()))
        adapter =
            UnReadLikeMeStudentAdapter(
                App.getInstance().getContext()
            )
        recyclerView.setAdapter(adapter)

        val refreshView = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshView.setOnRefreshListener { refresh?.invoke() }
        refreshView.setOnLoadMoreListener { loadNext?.invoke() }
    }


}
