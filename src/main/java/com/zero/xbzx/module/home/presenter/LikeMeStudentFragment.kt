/*
 * Shows a paged list of students who liked the teacher, with an unread-like badge and three help
 * entries, inside a parent fragment. The view delegate holds the page, hasNext and lastLoadTime
 * state, and this fragment drives the presenter from that state. Loads happen on first setup, on
 * return from the unread screen, and when the tab becomes visible or resumes. Tapping the badge
 * opens the unread screen for a result, and a RESULT_OK reply hides the badge and reloads.
 */
package com.zero.xbzx.module.home.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.data.FileDownloader
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.view.LikeMeStudentView
import com.zero.xbzx.module.online.presenter.LikeMeStudentPresenter
import com.zero.xbzx.module.time.sync.TimeSync
import kotlinx.android.synthetic.main.head_student_like_me_footer_layout.*

class LikeMeStudentFragment : AppBaseFragment<LikeMeStudentView, LikeMeStudentPresenter>(), View.OnClickListener {

    var likeCount: Int = 0
    var userVisible = false
    // Request code paired with the unread-like screen; onActivityResult acts only on replies that
    // carry this value.
    private val requestCode = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewDelegateClass(): Class<LikeMeStudentView> = LikeMeStudentView::class.java

    override fun getDataBinder(): LikeMeStudentPresenter = LikeMeStudentPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both values must match, so a cancelled return or another request's result leaves the
        // badge and list unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            newLikeMeNumTv.visibility = View.GONE
            mBinder.reload()
        }
    }

    override fun initData() {
        // The refresh callback rewinds the delegate's page to 1 before loading, while loadNext
        // loads whatever page number the delegate currently holds.
        mViewDelegate.initViews(
            refresh = {
                mViewDelegate.page = 1
                mBinder.loadPage(mViewDelegate.page)
            },
            loadNext = {
                mBinder.loadPage(mViewDelegate.page)
            })
        refreshLayout.autoRefresh()
        mBinder.loadUnreadCount()
        mBinder.loadStudentList()
        ActivityUtils.setOnClickListeners(
            this, newLikeMeNumTv, step1Iv, step2Layout, step3Iv
        )
    }

    // Reloads the list when the tab is visible and the last load is older than 30 seconds
    fun refreshIfStale() {
        // Both flags must be true; userVisible comes from setUserVisibleHint and isLoaded from the
        // base fragment.
        if (userVisible && isLoaded) {
            val now = TimeSync.now()
            // The reload also needs hasNext to be false. Example: lastLoadTime 10,000 and now
            // 45,000 give 35,000 > 30,000, so page 1, the unread count and the student list are
            // reloaded; at now 40,000 the gap is exactly 30,000 and nothing happens.
            if (now - mViewDelegate.lastLoadTime > 30_000 && !mViewDelegate.hasNext) {
                // hasNext is set back to true and the page rewound, so the next loadNext continues
                // from page 1.
                mViewDelegate.hasNext = true
                mViewDelegate.page = 1
                mBinder.loadPage(mViewDelegate.page)
                mBinder.loadUnreadCount()
                mBinder.loadStudentList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshIfStale()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stored before the check because refreshIfStale reads userVisible.
        userVisible = isVisibleToUser
        refreshIfStale()
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onClick(v: View?) {
        when (v) {
            newLikeMeNumTv -> {
                startActivityForResult(
                    Intent(
                        context,
                        UnReadLikeMeStudentActivity::class.java
                    ), requestCode
                )
            }
            step2Layout -> {
                val params = arrayOf(
                    "intent_key_for_web_view" to "https://mp.weixin.qq.com/s/LBAIv8gAMPTqVr49SU5pvg",
                    "intent_title_for_web_view" to "学生喜欢您对您有什么好处？"
                )
                val intent = Intent(context, WebActivity::class.java)
                ActivityUtils.putExtras(intent, *params)
                startActivity(intent)
            }
            step1Iv -> {
                // The video player needs an AppBaseActivity; under any other host the tap does
                // nothing.
                if (activity is AppBaseActivity<*, *>) {
                    FileDownloader.playVideo(
                        "http://im.tutorhub.example/official/学生怎样操作才能喜欢你.mp4",
                        activity as AppBaseActivity<*, *>
                    )
                }
            }
            step3Iv -> {
                if (activity is AppBaseActivity<*, *>) {
                    FileDownloader.playVideo(
                        "http://im.tutorhub.example/official/如何吸引更多学生喜欢自己.mp4",
                        activity as AppBaseActivity<*, *>
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun notifyParentFragment() {
        // Only a ServicesFragment parent is told to update its like tab title; any other parent,
        // or none, is ignored.
        if (parentFragment is ServicesFragment) {
            val servicesFragment = parentFragment as ServicesFragment
            servicesFragment.updateLikeTabTitle()
        }
    }
}
