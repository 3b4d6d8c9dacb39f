/*
 * Shows a course list through BuyCourseListView and loads pages through CourseListPresenter.
 * initData registers for course_item_update events, so a changed Course is patched into the
 * visible list. It then wires refresh to reset to page 1 and load-more to request the view's
 * current page, and starts the first load as an automatic refresh. onDestroyView removes the event
 * listener that initData registered.
 */
package com.zero.xbzx.module.course.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.teacher.R
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.courselist.presenter.CourseListPresenter
import com.zero.xbzx.module.courselist.view.BuyCourseListView

class BuyCourseFragment : AppBaseFragment<BuyCourseListView, CourseListPresenter>() {


    private val courseUpdateListener = object : EventListener {
        override fun getEventName(): String {
            return "course_item_update"
        }

        // Events with null or empty params are ignored. Otherwise the first param must be a Course
        // for the cast to succeed.
        override fun onEvent(event: EventMessage) {
            if (event.params == null||event.params.isEmpty()) {
                return
            }
            val course = event.params[0] as Course
            mViewDelegate.updateCourse(course)
        }

    }

    override fun initData() {
        EventBus.getInstance().register(courseUpdateListener)
        mViewDelegate.setupList({
            // Refresh always restarts at page 1. Load-more sends whatever page the view holds
            // without changing it here.
            mViewDelegate.page = 1
            mBinder.loadCourses(mViewDelegate.page)
        }, {
            mBinder.loadCourses(mViewDelegate.page)
        })
        // Runs after setupList so the refresh has its callbacks in place, and needs the fragment's
        // view to exist.
        requireView()
            .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .autoRefresh()
    }

    override fun onDestroyView() {
        // Pairs with the register call in initData, so events stop reaching mViewDelegate once the
        // view is gone.
        EventBus.getInstance().unregister(courseUpdateListener)
        super.onDestroyView()
    }

    override fun getDataBinder(): CourseListPresenter {
        return CourseListPresenter()
    }

    override fun getViewDelegateClass(): Class<BuyCourseListView> {
        return BuyCourseListView::class.java
    }
}
