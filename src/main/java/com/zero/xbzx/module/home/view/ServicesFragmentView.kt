/*
 * Manages the services page's two child tabs, a question list and a list of students, inside a
 * locked ViewPager, along with the dot on the second tab and the dialog for a failed grab.
 * setupTabs has to run once the fragment's view exists, since it and showLikeMeSpot reach views
 * through requireView, which throws when no view is attached. Selecting a tab hides the dot when
 * needed and asks the fragment to update the tab title. Opening a chat and confirming the failure
 * dialog both end by calling cancelGrabAnswer.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity
import com.zero.xbzx.module.home.presenter.LikeMeStudentFragment
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.QuestionFragment
import com.zero.xbzx.module.home.presenter.ServicesFragment
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.dialog.MaterialDialog
import com.zero.xbzx.widget.HackyViewPager

class ServicesFragmentView : BaseFragmentView<ServicesFragment>() {

    var questionFragment: QuestionFragment? = null
        private set
    var likeMeStudentFragment: LikeMeStudentFragment? = null
        private set

    private var failureDialog: MaterialDialog? = null

    private val servicesFragment: ServicesFragment get() = fragment

    override fun getLayoutId() = R.layout.fragment_teacher_services

    /**
     * Opens the chat page with the group passed as the groupInfo extra, then calls
     * cancelGrabAnswer on the fragment.
     */
    fun openTeacherChat(group: AoGroup) {
        servicesFragment?.let {
            val intent = Intent(it.context, TeacherChatActivity::class.java)
            ActivityUtils.putExtras(intent, "groupInfo" to group)
            it.startActivity(intent)
        }
        servicesFragment?.cancelGrabAnswer()
    }

    /**
     * This only ever shows the dot: a null, zero or negative count leaves it as it is. The dot is
     * hidden only when tab 1 is selected in setupTabs.
     */
    fun showLikeMeSpot(count: Int?) {
        if (ActivityUtils.isNotNull(count)) {
            if (count!! > 0) {
                servicesFragment.requireView().findViewById<View>(R.id.likeMeSpotView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A state change from the question tab refreshes the host only when that host is
     * NewTeacherMainActivity. Titles and fragments share the same order, so title i labels page i.
     */
    fun setupTabs() {
        questionFragment = QuestionFragment()
        questionFragment?.setOnStateChangeListener { isStateChanged ->
            if (isStateChanged && servicesFragment.activity is NewTeacherMainActivity) {
                (servicesFragment.activity as NewTeacherMainActivity).refreshDelegate()
            };
        }

        likeMeStudentFragment = LikeMeStudentFragment()

        val titles = arrayOf("接单服务", "喜欢您的学生")
        val fragments = listOf<Fragment>(questionFragment!!, likeMeStudentFragment!!)
        val viewPager = servicesFragment.requireView().findViewById<HackyViewPager>(R.id.viewPager).apply {
            // 老师端禁用viewPager左右滑动
            setLocked(true)
        }

        viewPager.adapter = ViewPageFragmentAdapter(servicesFragment.childFragmentManager, fragments)
        servicesFragment.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(viewPager, titles)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    // 1为：喜欢您的学生tab
                    1 -> {
                        // 隐藏tab上的小圆点
                        servicesFragment.requireView().findViewById<View>(R.id.likeMeSpotView).visibility = View.GONE
                    }
                }
                // Runs on every selection, not just tab 1.
                servicesFragment.updateLikeTabTitle()
            }

            override fun onPageScrollStateChanged(pos: Int) {

            }

            override fun onPageScrolled(pos: Int, offset: Float, pixelOffset: Int) {

            }
        })
    }

    /**
     * One dialog is reused: an existing instance is dismissed and reconfigured rather than
     * rebuilt. The failed-result event with the group id is posted before the dialog appears, and
     * pressing the button closes it and calls cancelGrabAnswer.
     */
    fun showGrabFailedDialog(group: AoGroup) {
        if (failureDialog == null) {
            failureDialog = MaterialDialog(getContext())
        } else {
            failureDialog?.dismiss()
        }
        failureDialog!!.setTitle("抢答失败")
        failureDialog!!.setMessage("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！")
        failureDialog!!.setCancelable(false)
        failureDialog!!.setCanceledOnTouchOutside(false)
        failureDialog!!.setPositiveButton("知道了") {
            failureDialog!!.dismiss()
            servicesFragment.cancelGrabAnswer()
        }
        EventBus.getInstance().post(EventMessage("event_answer_result", false, group.groupId))
        failureDialog!!.show()
    }
}
