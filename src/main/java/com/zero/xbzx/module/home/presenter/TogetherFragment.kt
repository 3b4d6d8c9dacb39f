package com.zero.xbzx.module.home.presenter

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.listener.OnTabSelectListener
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.event.EventMessage
import com.zero.xbzx.common.guideview.GuideBuilder
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity
import com.zero.xbzx.module.chat.loader.GroupPageLoader
import com.zero.xbzx.module.guide.GuideStepThree
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.dialog.MaterialDialog
import kotlinx.android.synthetic.main.fragment_together_layout.*

class TogetherFragment : AppBaseFragment<ActivityPresenter, BasePresenter<*, *>>(),
    View.OnClickListener {

    // Message code of the delayed guide; every removeMessages call and the handler check use this
    // same value.
    private var guideMessageWhat = 0
    private var visible = false
    // Set when the guide message arrives and cleared only on dismiss; TogetherStudyFragment reads
    // it to block navigation while the guide is up.
    private var guideShowing = false

    private lateinit var studyFragment: TogetherStudyFragment
    private lateinit var messageFragment: TeacherMessageFragment

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_together_layout, container, false)
    }

    override fun initData() {
        studyFragment = TogetherStudyFragment()
        messageFragment = TeacherMessageFragment()

        val fragments = mutableListOf<Fragment>()
        fragments.add(studyFragment)
        fragments.add(messageFragment)
        val viewPageFragmentAdapter =
            ViewPageFragmentAdapter(childFragmentManager, fragments)
        viewPager?.adapter = viewPageFragmentAdapter
        // Unverified users cannot swipe between the pages.
        viewPager?.isLocked = !UserSession.isCertified()
        // There are only two pages, so both stay alive and switching never recreates them.
        viewPager?.offscreenPageLimit = 2
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Only syncs when the tab differs, so a change that started on the tab side does
                // not set the tab a second time.
                if (tabLayout.currentTab != position) {
                    tabLayout.currentTab = position
                }
            }
        })

        val titles = arrayOf("一起学", "我的小组")
        tabLayout.setViewPager(viewPager, titles)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            // Only students switch pages from the tabs; anyone else is sent back to tab 0.
            override fun onTabSelect(position: Int) {
                if (UserSession.isStudent) {
                    viewPager.currentItem = position
                    if (position == 0) {
                        studyFragment.onVisible()
                    } else {
                        hideSearchAndShadow()
                        shadowLine.visibility = View.VISIBLE
                    }
                } else {
                    tabLayout.currentTab = 0
                    studyFragment.onVisible()
                }
            }
        })

        // Opens on the second page when the loader returns at least one group; an empty or null
        // result keeps page 0.
        val list = GroupPageLoader.loadPage(0, 1)
        if (list != null && list.isNotEmpty()) {
            viewPager.currentItem = 1
        }

        // Starting marker state comes from the stored unread count only.
        updateTabs(false)

        // Paired with unregister in onDestroyView.
        EventBus.getInstance().register(unreadListener)

        ActivityUtils.setOnClickListeners(this, createGroupIv)
    }

    override fun onClick(v: View?) {
        if (v == createGroupIv) {
            // Tracking runs whether the page opens or the dialog is shown.
            if (EvaluationStatus.status() == 1 || EvaluationStatus.canCreateGroup()) {
                val intent = Intent(context, CreatStudyGroupActivity::class.java)
                startActivity(intent)
            } else {
                showCreateGroupDialog("创建小组需要通过能力测试，您还不具备创建小组资格")
            }

            EventTracker.track("togetherCreateGroup")
        }
    }

    private val handler = Handler {
        // The flag is set before showGuide so a child fragment cannot navigate in between.
        if (it.what == guideMessageWhat) {
            guideShowing = true
            showGuide()
        }
        false
    }

    override fun onDestroyView() {
        // Drops a pending guide message so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null)
        EventBus.getInstance().unregister(unreadListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // onResume schedules the guide again through tryShowGuide.
        handler.removeMessages(guideMessageWhat)
    }

    override fun onResume() {
        super.onResume()
        tryShowGuide()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visible = isVisibleToUser
        // When hidden, visible is false and nothing is scheduled; the removal below also cancels a
        // message already pending.
        tryShowGuide()
        if (!isVisibleToUser) {
            handler.removeMessages(guideMessageWhat)
        } else {
            if (isViewReady) {
                // The child throttles this to once per 5 seconds.
                studyFragment.refreshIfStale()
            }
        }
    }

    fun isGuideShowing() = guideShowing

    fun setGuideShowing(guideShowing: Boolean) {
        this.guideShowing = guideShowing
    }

    fun removeGuideMessages() {
        handler.removeMessages(guideMessageWhat)
    }

    private fun tryShowGuide() {
        // Removing first means repeated calls restart the 2000 ms delay and leave at most one
        // pending message.
        if (!guideShowing && isViewReady && visible && GuideStateStore.shouldShowGuide()) {
            handler.removeMessages(guideMessageWhat)
            handler.sendEmptyMessageDelayed(guideMessageWhat, 2000)
        }
    }

    private fun showGuide() {
        val guide = GuideBuilder()
            .setTargetId(R.id.tabIv)
            .setAlpha(150)
            .setTargetView(guideView)
            .setRadius(DensityUtils.dp2px(5f))
            .setEnterAnimation(android.R.anim.fade_in)
            .setExitAnimation(android.R.anim.fade_out)
            .setAutoDismiss(false)
            .setDismissOnOutsideTouch(false)
            .setGuideListener(object : GuideBuilder.GuideListener {
                override fun onShown() {

                }

                override fun onDismiss() {
                    // Clears both the local and the stored flag.
                    guideShowing = false
                    GuideStateStore.setGuideShowing(false)
                    // The flag is written only when the 3 s timer runs, so the hint shows again if
                    // that timer never completes.
                    if (!ConfigStore.getBoolean("is_showed_create_group_pop", false)) {
                        createGroupHintTv?.visibility = View.VISIBLE
                        createArrIv?.visibility = View.VISIBLE
                        createGroupIv.postDelayed({
                            createGroupHintTv?.visibility = View.GONE
                            createArrIv?.visibility = View.GONE
                            ConfigStore.putBoolean("is_showed_create_group_pop", true)
                        }, 3000)
                    }
                }
            })
            .addGuideStep(GuideStepThree())
            .build()

        guide.setDismissOnTouch(false)
        guide.show(activity)
        guideShowing = true
    }

    fun hideSearchAndShadow() {
        if (searchIv.visibility != View.GONE) {
            searchIv.visibility = View.GONE
        }

        if (shadowLine.visibility != View.GONE) {
            shadowLine.visibility = View.GONE
        }
    }

    private val unreadListener = object : EventListener {
        override fun onEvent(event: EventMessage) {
            // Expects params [hasUnread: Boolean, fromType: Int]; any other shape or fromType is
            // ignored.
            if (event.params != null && event.params.size > 1) {
                val hasUnread = event.params[0]
                val fromType = event.params[1]
                if (hasUnread is Boolean && fromType is Int) {
                    if (fromType == 1) {
                        updateTabs(hasUnread)
                    }
                }
            }
        }

        override fun getEventName(): String {
            return "home_item_message_unread"
        }
    }

    // Tab 1 carries a marker while there are unread group messages
    fun updateTabs(extra: Boolean) {
        // A false event does not clear the marker while the stored count is above zero; extra only
        // forces it on.
        if (GroupPageLoader.getUnreadCount() > 0L || extra) {
            tabLayout.showDot(1)
        } else {
            tabLayout.hideMsg(1)
        }
    }

    private fun showCreateGroupDialog(message: String) {
        val dialog = MaterialDialog(activity)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setTitle("能力测试")
        dialog.setMessage(message)
        dialog.setNegativeButton("取消") {
            dialog.dismiss()
        }
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            // Teachers go to subject management; everyone else goes to the join-teacher page.
            if (UserSession.isTeacher()) {
                val intent = Intent(context, TeacherSubjectManagerActivity::class.java)
                ActivityUtils.putExtras(intent, "is_register" to false, "is_viveble" to true)
                startActivity(intent)
            } else {
                startActivity(Intent(activity, JoinTeacherActivity::class.java))
            }
        }
        dialog.show()
        // The colour is applied after show().
        dialog.negativeButton.setTextColor(Color.parseColor("#D0021B"))
    }
}
