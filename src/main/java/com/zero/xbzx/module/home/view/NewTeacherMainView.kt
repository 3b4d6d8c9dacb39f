/*
 * Drives the teacher home screen: it builds the tab pages into a locked ViewPager, keeps the
 * bottom tab icons and texts in step with the selected page, and shows the warm-heart dialog.
 * initTabs must run first, because it installs the page listener that calls updateTabSelection and
 * runs the study tab's shake animation, using currentPosition to tell which page was left. Which
 * tabs exist and their positions come from AppConfigHolder.config.tab. showWarmHeartDialog creates
 * the dialog views that bindWarmHeart later fills, so binding before the dialog has been shown
 * changes nothing.
 */
package com.zero.xbzx.module.home.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.statistics.ActionTracker
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.config.AppConfigHolder
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.CourseFragment
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.home.presenter.ServicesFragment
import com.zero.xbzx.module.home.presenter.TogetherFragment
import com.zero.xbzx.module.login.model.TeacherLoveEvent
import com.zero.xbzx.module.online.TeacherPresenter
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.CustomDialog
import com.zero.xbzx.widget.HackyViewPager
import kotlin.math.pow
import kotlin.math.sin

class NewTeacherMainView : BaseActivityPresenter<NewTeacherMainActivity>() {

    /**
     * Pages are null until initTabs runs; courseFragment and togetherFragment also stay null when
     * their tabs are disabled in config.
     */
    var onlineFragment: OnlineFragment? = null
        private set //在线服务
    var courseFragment: CourseFragment? = null
        private set //推荐课程
    var servicesFragment: ServicesFragment? = null
        private set //服务
    var togetherFragment: TogetherFragment? = null
        private set // 一起
    private lateinit var userCenterFragment: TeacherUserCenterFragment //我的界面

    private lateinit var fragments: MutableList<Fragment>
    private var shakeAnimation: Animation? = null
    /**
     * Page shown before the current selection; -1 means no page has been selected yet, which
     * startShakeAnimation treats as the first launch.
     */
    private var currentPosition = -1 // 当前页

    /**
     * These dialog views are assigned in showWarmHeartDialog and read through safe calls in
     * bindWarmHeart.
     */
    private var warmHeartDialog: Dialog? = null
    private var warmHeartImage: ImageView? = null
    private var helpsTextView: TextView? = null
    private var joinsTextView: TextView? = null
    private var issuesTextView: TextView? = null
    private var acceptButton: Button? = null

    override fun getLayoutId() = R.layout.activity_new_teacher_main

    /**
     * Pages are added in a fixed order: online, course if enabled, services, together if enabled,
     * then user center, so with both optional tabs hidden the services page sits at position 1.
     * The page listener and updateTabSelection compare positions against the configured index
     * values rather than against this list, so they only line up when those values follow the same
     * order.
     */
    fun initTabs() {
        // Returning here leaves fragments uninitialized and sets no adapter.
        if (ActivityUtils.isFinished(activity)) return
        fragments = arrayListOf()
        onlineFragment = OnlineFragment()
        fragments.add(onlineFragment as Fragment)

        if (AppConfigHolder.config.tab.course.show) {
            courseFragment = CourseFragment()
            fragments.add(courseFragment as Fragment)
        }
        servicesFragment = ServicesFragment()
        fragments.add(servicesFragment as Fragment)

        if (AppConfigHolder.config.tab.together.show) {
            togetherFragment = TogetherFragment()
            fragments.add(togetherFragment as Fragment)
        }
        userCenterFragment = TeacherUserCenterFragment()
        fragments.add(userCenterFragment)

        val viewPager = activity.findViewById<HackyViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPageFragmentAdapter(activity.supportFragmentManager, fragments)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (ActivityUtils.isFinished(activity)) {
                    return
                }
                updateTabSelection(position)
                // 动画显示设置
                val indexTop = activity.findViewById<ImageView>(R.id.bottomTopSelectTopView)
                val normalTop = activity.findViewById<ImageView>(R.id.bottomTopView)
                val studyIv = activity.findViewById<ImageView>(R.id.studyIv)
                // There are three cases. Entering the study page from another page highlights it
                // and starts the shake. Leaving it restores the normal icon and stops the
                // animation. Any other move just clears the animation. For example, with study at
                // index 2, moving from 2 to 4 takes the second branch and moving from 4 to 0 takes
                // the third.
                if (position == AppConfigHolder.config.tab.study.index && currentPosition != AppConfigHolder.config.tab.study.index) {
                    studyIv.setImageResource(R.mipmap.icon_select_select_view)
                    indexTop.visibility = View.VISIBLE
                    normalTop.visibility = View.GONE
                    startShakeAnimation()
                } else if (currentPosition == AppConfigHolder.config.tab.study.index) {
                    indexTop.visibility = View.GONE
                    normalTop.visibility = View.VISIBLE
                    studyIv.setImageResource(R.mipmap.icon_indexdefault)
                    studyIv.clearAnimation()
                } else {
                    studyIv.clearAnimation()
                }
                // Stored only after the checks, so that they compare against the page being left.
                currentPosition = position
            }

            override fun onPageScrollStateChanged(pos: Int) {

            }
        })
        // If this changes the page, onPageSelected runs while currentPosition is still -1, so the
        // first shake is delayed by 1000 ms.
        viewPager.currentItem = AppConfigHolder.config.tab.study.index
        // The limit is one offscreen page per tab: 5 when both optional tabs are shown and 3 when
        // both are hidden. In each case it is at least the page count minus one, so every page
        // stays created.
        var offscreenPageLimit = 5
        if (!AppConfigHolder.config.tab.course.show) {
            offscreenPageLimit--
        }
        if (!AppConfigHolder.config.tab.together.show) {
            offscreenPageLimit--
        }
        viewPager.offscreenPageLimit = offscreenPageLimit // 加载多个

        // 老师端禁止滑动
        viewPager.setLocked(true)
    }

    /**
     * The course and together tab containers are hidden again on every call when they are
     * disabled. The when branches are the configured index values, checked in order, so the first
     * equal value wins, and an index with no match leaves all selection states as they were. The
     * study tab has only an icon, so it sets no text.
     */
    fun updateTabSelection(index: Int) {
        if (ActivityUtils.isFinished(activity)) {
            return
        }
        val onlineIv = activity.findViewById<ImageView>(R.id.onLineIv) //在线服务
        val onlineTv = activity.findViewById<TextView>(R.id.onLineTv) //在线服务

        val recommendIv = activity.findViewById<ImageView>(R.id.recommendIv) //推荐课程
        val recommendTv = activity.findViewById<TextView>(R.id.recommendTv) //推荐课程

        val studyIv = activity.findViewById<ImageView>(R.id.studyIv) //服务

        val togetherIv = activity.findViewById<ImageView>(R.id.togetherIv) // 一起
        val togetherTv = activity.findViewById<TextView>(R.id.togetherTv) // 一起

        val myIv = activity.findViewById<ImageView>(R.id.myIv) //我的界面
        val myTv = activity.findViewById<TextView>(R.id.myTv) //我

        if (!AppConfigHolder.config.tab.course.show) {
            findViewById<View>(R.id.fl_course).visibility = View.GONE
        }
        if (!AppConfigHolder.config.tab.together.show) {
            findViewById<View>(R.id.rlTogetherTab).visibility = View.GONE
        }
        when (index) {
            AppConfigHolder.config.tab.online.index -> {
                onlineIv.isSelected = true
                onlineTv.isSelected = true

                recommendIv.isSelected = false
                recommendTv.isSelected = false

                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false

            }
            AppConfigHolder.config.tab.course.index -> {
                onlineIv.isSelected = false
                onlineTv.isSelected = false

                recommendIv.isSelected = true
                recommendTv.isSelected = true

                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false
            }
            AppConfigHolder.config.tab.study.index -> {
                onlineIv.isSelected = false
                onlineTv.isSelected = false

                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = true
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = false
                myTv.isSelected = false
            }
            AppConfigHolder.config.tab.together.index -> {
                onlineIv.isSelected = false
                onlineTv.isSelected = false

                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = false
                togetherIv.isSelected = true
                togetherTv.isSelected = true
                myIv.isSelected = false
                myTv.isSelected = false
            }
            AppConfigHolder.config.tab.my.index -> {
                onlineIv.isSelected = false
                onlineTv.isSelected = false

                recommendIv.isSelected = false
                recommendTv.isSelected = false
                studyIv.isSelected = false
                togetherIv.isSelected = false
                togetherTv.isSelected = false
                myIv.isSelected = true
                myTv.isSelected = true
            }
        }
    }

    /**
     * A null event leaves the dialog unchanged. Setting a click listener here replaces the dismiss
     * listener installed in showWarmHeartDialog, so after binding the button runs the presenter
     * call and no longer closes the dialog itself.
     */
    @SuppressLint("SetTextI18n")
    fun bindWarmHeart(warmHeart: TeacherLoveEvent?, mBinder: TeacherPresenter) {
        warmHeart?.let {
            helpsTextView?.text = "" + warmHeart.helps
            joinsTextView?.text = "" + warmHeart.joins
            issuesTextView?.text = "" + warmHeart.issues

            // When activity is 1, the button is hidden and made unclickable although its text and
            // exit listener are still set, and the image shows the user's avatar. Otherwise the
            // button gets the join text and a join listener, and the image shows a fixed picture.
            if (warmHeart.activity == 1) {
                acceptButton?.visibility = View.INVISIBLE
                acceptButton?.isClickable = false
                // A 360-pixel corner radius is more than half of the 300-pixel override size, so
                // the corners merge into a circle.
                val roundedCorners = RoundedCorners(360)
                val options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300)
                // 加载用户头像，默认头像为占位图
                warmHeartImage?.let { Glide.with(it).load(UserSession.getAvatar()).apply(options).placeholder(R.mipmap.default_avatar).into(it) }
                acceptButton?.text = "暂时退出活动"
                acceptButton?.setOnClickListener { mBinder.exitWarmHeartActivity() }
            } else {
                acceptButton?.text = "接受邀请献爱心"
                warmHeartImage?.setImageResource(R.mipmap.award_info)
                acceptButton?.setOnClickListener { mBinder.joinWarmHeartActivity() }
            }
        }
    }

    /**
     * Each call creates a new animation that moves the study icon vertically by up to 5 dp over
     * 2000 ms; fillAfter keeps the last frame's offset after the animation ends.
     */
    fun startShakeAnimation() {
        shakeAnimation = TranslateAnimation(0f, 0f, 0f, DensityUtils.dp2px(5f).toFloat())
        shakeAnimation?.apply {
            fillAfter = true
            duration = 2000
            interpolator = ElasticInterpolator(0.1f)
        }

        val view = activity.findViewById<ImageView>(R.id.studyIv)
        // On the first selection the shake starts after a 1000 ms delay through postDelayed; later
        // selections start it at once.
        if (currentPosition == -1) { // 第一次启动进来
            view.postDelayed({
                view.startAnimation(shakeAnimation)
            }, 1000)
        } else {
            view.startAnimation(shakeAnimation)
        }
    }

    /**
     * True moves to the configured study page; false moves to position 0, which initTabs always
     * fills with the online page.
     */
    fun selectStudyTab(isFirstUnreadLikeMeChanged: Boolean) {
        if (ActivityUtils.isFinished(activity)) {
            return
        }
        val viewPager = activity.findViewById<HackyViewPager>(R.id.viewPager)
        if (isFirstUnreadLikeMeChanged) {
            viewPager.currentItem = AppConfigHolder.config.tab.study.index
        } else {
            viewPager.currentItem = 0
        }
    }

    /**
     * Returns a decaying sine that TranslateAnimation multiplies by its 5 dp target. With period
     * 0.1, x = 0 gives sin(-π/2) = -1, so the icon starts 5 dp up. The wave repeats every 0.1 of
     * the run, giving ten swings in 2000 ms, while 2^(-8x) shrinks it. At x = 1 the value is about
     * -0.0039, leaving almost no offset.
     */
    class ElasticInterpolator(private val period: Float) : Interpolator {

        override fun getInterpolation(x: Float): Float = (2.0.pow(-8 * x.toDouble()) * sin((x - period / 4) * (2 * Math.PI) / period)).toFloat()
    }

    /**
     * 展示暖心活动dialog
     */
    fun showWarmHeartDialog() {
        // 埋点
        ActionTracker.track(15)
        // Each call builds a new dialog and reassigns the view fields, so bindWarmHeart only
        // reaches the most recent one. Until bindWarmHeart runs, both the close image and the
        // button just dismiss the dialog; the back key cancels it, but touches outside do not.
        warmHeartDialog = CustomDialog(activity, R.style.warmHeartDialog)
        val warmHeartView = LayoutInflater.from(activity.applicationContext).inflate(R.layout.dialog_warm_heart, null, false)
        val dismissView = warmHeartView.findViewById<ImageView>(R.id.imageView30)
        warmHeartImage = warmHeartView.findViewById(R.id.iv_warm_heart)
        helpsTextView = warmHeartView.findViewById(R.id.tv_wrm_heart_pure)
        joinsTextView = warmHeartView.findViewById(R.id.tv_warm_heart_people)
        issuesTextView = warmHeartView.findViewById(R.id.tv_warm_heart_questions)
        acceptButton = warmHeartView.findViewById(R.id.btn_open_live)
        dismissView.setOnClickListener {
            warmHeartDialog?.dismiss()
        }
        acceptButton?.setOnClickListener {
            warmHeartDialog?.dismiss()
        }
        warmHeartDialog?.apply {
            setContentView(warmHeartView)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            show()
        }
        // 埋点
        EventTracker.track("warmHeartDialogShow")
    }
}
