/*
 * Shows a paged list loaded through UnReadLikeMePresenter, with the view delegate holding the
 * current page number. Opening the screen wires both load callbacks into the delegate and then
 * triggers an automatic refresh. Every finish reports RESULT_OK to the caller.
 */
package com.zero.xbzx.module.home.presenter

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.module.home.view.UnReadLikeMeStudentView
import com.zero.xbzx.module.online.UnReadLikeMePresenter
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.TitleBarLayout

class UnReadLikeMeStudentActivity : AppBaseActivity<UnReadLikeMeStudentView, UnReadLikeMePresenter>() {

    override fun getViewDelegateClass() = UnReadLikeMeStudentView::class.java

    override fun getDataBinder() = UnReadLikeMePresenter()

    override fun finish() {
        // Setting the result here means the back icon and any other finish() call both report
        // RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first callback resets the page to 1 before loading. The second reloads the page as
        // it stands.
        mViewDelegate.initView({
            mViewDelegate.page = 1
            mBinder.loadLikeMeStudents(mViewDelegate.page)
        }, {
            mBinder.loadLikeMeStudents(mViewDelegate.page)
        })
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener(::onBackClick)
        // Starts a refresh from code, so loading begins without a pull gesture.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun onBackClick(v: View) {
        finish()
    }
}
