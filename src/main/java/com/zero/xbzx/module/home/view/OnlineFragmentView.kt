/*
 * Binds the online home tab's layout: a header with avatar and nickname, an auto-turning banner, a
 * horizontal subject list, a four-column teacher grid, horizontal activity and
 * study-recommendation lists, a vertical course list, and identity-auth and training sections
 * whose visibility follows UserSession. initViews creates every adapter and click handler once.
 * Later calls push data through the set and update methods, and each of these shows or hides its
 * own section. Banner and activity-item clicks both go through handleActionClick, which dispatches
 * on the action type. Every method looks up its views again from fragment.view on each call and
 * uses !! on most lookups, so it needs the fragment's view to exist.
 */
package com.zero.xbzx.module.home.view

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zero.xbzx.App
import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.message.AskQuestion
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.common.statistics.ActionTracker
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.data.FileDownloader
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.ext.ViewExtensions
import com.zero.xbzx.module.user.session.EvaluationStatus
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity
import com.zero.xbzx.module.course.presenter.CourseDetailActivity
import com.zero.xbzx.module.evaluation.submit.TestSubmitter
import com.zero.xbzx.module.h5.WebActivity
import com.zero.xbzx.module.home.adapter.ActivityBannerAdapter
import com.zero.xbzx.module.home.adapter.CourseAdapter
import com.zero.xbzx.module.home.adapter.OnlineSubjectAdapter
import com.zero.xbzx.module.home.adapter.TeacherExcellentAdapter
import com.zero.xbzx.module.home.presenter.OnlineFragment
import com.zero.xbzx.module.studygroup.adapter.StudyTimingAdapter
import com.zero.xbzx.module.usercenter.model.TestResult
import com.zero.xbzx.module.usercenter.model.TutorSubject
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity
import com.zero.xbzx.module.usercenter.presenter.StartAbilityEvaluationActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.CornerStyle
import com.zero.xbzx.widget.XGridLayoutManager
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class OnlineFragmentView : BaseFragmentView<OnlineFragment>() {
    /**
     * Assigned in initViews and null until then. setBannerList and getBanner use safe calls, so
     * they do nothing or return null before initialisation.
     */
    private var banner: Banner? = null
    /**
     * Also created in initViews. The banner click listener reads its items by the banner's current
     * page.
     */
    private var bannerAdapter: ActivityBannerAdapter? = null

    /**
     * Created in initViews. updateCourseStatus, setCourseList and hideEmptyCourses read it without
     * a null check.
     */
    private lateinit var courseAdapter: CourseAdapter

    private var subjectAdapter: OnlineSubjectAdapter? = null
    private var teacherAdapter: TeacherExcellentAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_online

    /**
     * Certified users see the ability and training sections. The identity-auth section is hidden
     * when certifyStatus() returns 2 or -1 and is shown for every other status. Uncertified users
     * have all three sections hidden. The !! on each lookup throws if the fragment's view is gone.
     */
    private fun updateLayoutVisibility() {
        if (UserSession.isCertified()) {
            fragment.view?.findViewById<ConstraintLayout>(R.id.abilityLayout)!!.visibility = View.VISIBLE
            fragment.view?.findViewById<LinearLayout>(R.id.trainLayout)!!.visibility = View.VISIBLE
            fragment.view?.findViewById<ConstraintLayout>(R.id.identityAuthLayout)!!.visibility =
                if (UserSession.certifyStatus() == 2 || UserSession.certifyStatus() == -1)
                    View.GONE else View.VISIBLE
        } else {
            fragment.view?.findViewById<ConstraintLayout>(R.id.abilityLayout)!!.visibility = View.GONE
            fragment.view?.findViewById<ConstraintLayout>(R.id.identityAuthLayout)!!.visibility = View.GONE
            fragment.view?.findViewById<LinearLayout>(R.id.trainLayout)!!.visibility = View.GONE
        }
    }

    private lateinit var studyHomeAdapter: StudyTimingAdapter

    private lateinit var actionAdapter: ActionAdapter

    /**
     * This must run before updateCourseStatus, setCourseList, setActivityList or
     * hideEmptyCourses. Those read lateinit adapters, and reading them uninitialised throws.
     * It returns early on an invalid fragment, which leaves those adapters uninitialised.
     */
    fun initViews(recommendListener: ((RecommendInfo) -> Unit)?) {
        // Leaves the view untouched when the fragment is unavailable.
        if (ActivityUtils.isUnavailable(fragment)) {
            return
        }
        ImageLoader.loadImage(UserSession.getAvatar(), fragment.view?.findViewById<ImageView>(R.id.headIv),
            R.drawable.user_center_default_avatar)//默认头像作为占位图
        //banner start
        banner = fragment.view?.findViewById(R.id.activityBanner)

        // Pages turn every 5000 ms, with a 12 dp page margin set through setPageMargin.
        banner?.run {

            setAutoTurningTime(5000)

            setPageMargin(0, DensityUtils.dp2px(12F))

        }

        bannerAdapter = ActivityBannerAdapter(App.getInstance().context)

        // Unselected indicators are translucent white with ratio 1. The selected one is solid
        // white with ratio 2.5, so the current page differs in both colour and shape. All use
        // radius 2, spacing 5 and sit 6 dp above the bottom edge.
        val indicatorView = IndicatorView(banner?.context).apply {

            setIndicatorStyle(4)

            setIndicatorRatio(1f)

            setIndicatorRadius(2f)

            setIndicatorSelectedRatio(2.5f)

            setIndicatorSelectedRadius(2f)

            setIndicatorSpacing(5f)

            setIndicatorColor(Color.parseColor("#99FFFFFF"))

            setIndicatorSelectorColor(Color.WHITE)

            params.bottomMargin = DensityUtils.dp2px(6F)

        }

        banner?.setIndicator(indicatorView)

        banner?.setAdapter(bannerAdapter)

        // The listener takes no arguments, so it reads the banner's current page at click time and
        // passes that item to handleActionClick.
        bannerAdapter!!.clickListener = {

            handleActionClick(bannerAdapter!!.getData(banner!!.currentPager))

        }
        //banner end
        //姓名
        fragment.view?.findViewById<TextView>(R.id.nameTv)!!.text = UserSession.nickname() ?: ""

        //subjects
        var mRecycler = fragment.view?.findViewById<RecyclerView>(R.id.subjectRecycler)

        // Subjects scroll horizontally with a 10 dp divider between items.
        val layoutManager = XLinearLayoutManager(App.getInstance().context)

        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycler!!.layoutManager = layoutManager
        val dividerWidth = DensityUtils.dp2px(App.getInstance().context, 10F)
        mRecycler.addItemDecoration(RecycleViewDivider(1, 0, dividerWidth, 0, 0))

        subjectAdapter = OnlineSubjectAdapter(App.getInstance().context)

        // Dispatches on the subject's test status. TestResult.未测试 opens
        // StartAbilityEvaluationActivity with the id, education and subject. TestResult.审核中 or
        // 测试通过 opens AbilityEvaluationActivity with a freshly built AskQuestion. TestResult.测试不通过
        // or 测试中 resubmits through TestSubmitter. Any other status does nothing.
        subjectAdapter?.itemClickListener = { data, position ->
            val status = data.status
            if (status == TestResult.未测试.result) {
                val intent = Intent(fragment.context, StartAbilityEvaluationActivity::class.java)
                ActivityUtils.putExtras(
                    intent, *arrayOf<Pair<String, Any?>>(
                        "id" to data.id,
                        "first" to data.education,
                        "subject" to data.subject
                    )
                )
                fragment.startActivity(intent)
            } else if (status == TestResult.审核中.result || status == TestResult.测试通过.result) {
                // The AskQuestion carries only a test group. That group has the subject's groupId,
                // a fixed status of 6 and the subject's own status as its result, and the screen
                // is flagged as opened from the test record.
                val question = AskQuestion()
                val aoGroup = AoGroup()
                aoGroup.groupId = data.groupId
                aoGroup.status = 6
                aoGroup.result = data.status
                question.testGroup = aoGroup
                val intent = Intent(fragment.context, AbilityEvaluationActivity::class.java)
                ActivityUtils.putExtras(
                    intent, *arrayOf<Pair<String, Any?>>(
                        "ask_question" to question, "isFromTestRecord" to true
                    )
                )
                fragment.startActivity(intent)
            } else if (status == TestResult.测试不通过.result || status == TestResult.测试中.result) {
                // setSilent(false) is called before submit so this submission is not silent. The
                // success callback is empty and the third argument is null.
                val testSubmitter = TestSubmitter.getInstance()
                testSubmitter.setSilent(false)
                testSubmitter.submit(data.id, {}, null)
            }
        }

        mRecycler.adapter = subjectAdapter

        // Both calls run here, after the subject list is set up, so the auth hint text and
        // training entry match the session when the tab is first built.
        refreshIdentityAuth(UserSession.certifyStatus())
        updateTrainEntry()//培训入口

        //teacher
        mRecycler = fragment.view?.findViewById(R.id.excellentTeacherRecycler)

        // Teachers are shown in a four-column grid.
        mRecycler!!.layoutManager = XGridLayoutManager(App.getInstance().context, 4)

        teacherAdapter = TeacherExcellentAdapter(App.getInstance().context)

        mRecycler.adapter = teacherAdapter

        //activities
        mRecycler = fragment.view?.findViewById(R.id.activityRecycler)
        // Assigned here before initViews returns, so setActivityList can rely on it afterwards.
        actionAdapter = ActionAdapter()
        val activityLayoutManager = XLinearLayoutManager(App.getInstance().context)
        activityLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mRecycler!!.layoutManager = activityLayoutManager

        mRecycler.adapter = actionAdapter

        val activityDividerColor = ContextCompat.getColor(App.getInstance().context,R.color.divider_color)

        val activityDecoration = DensityUtils.dp2px(10F)

        mRecycler.addItemDecoration(RecycleViewDivider(1, activityDividerColor, activityDecoration, 0, 0))

        // Activity list items go to the same handler as banner clicks, so both dispatch on
        // Action.type the same way.
        actionAdapter.setListener {

            handleActionClick(it)

        }

        //study targets
        studyHomeAdapter = StudyTimingAdapter(App.getInstance().context)
        mRecycler = fragment.view?.findViewById(R.id.studyTargetRecycler)
        val studyLayoutManager = XLinearLayoutManager(App.getInstance().context)
        studyLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mRecycler!!.layoutManager = studyLayoutManager

        val studyDividerColor = ContextCompat.getColor(App.getInstance().context,R.color.divider_color)

        val studyDecoration = DensityUtils.dp2px(12F)

        mRecycler.addItemDecoration(RecycleViewDivider(1, studyDividerColor,
            studyDecoration, 0, 0))

        mRecycler.adapter = studyHomeAdapter
        // Fast repeated clicks are dropped. A null recommendListener means clicks do nothing.
        studyHomeAdapter.setRecommendListener { info ->
            if (ClickGuard.isFastClick()) return@setRecommendListener
            recommendListener?.invoke(info)
        }

        mRecycler = fragment.view?.findViewById(R.id.courseRecycler)

        //courses
        val courseDecoration = RecycleViewDivider(
            0,
            0,
            DensityUtils.dp2px(App.getInstance().context, 10F),
            0,
            0
        )
        courseDecoration.setDrawFirst(true)
        courseDecoration.setDrawLast(true)
        // The 10 dp divider also draws for the first and last items, as enabled on the two lines
        // above.
        mRecycler!!.addItemDecoration(
            courseDecoration
        )
        mRecycler.layoutManager = XLinearLayoutManager(App.getInstance().context)
        // Play info is turned on right after construction, so every bound course item shows it.
        courseAdapter = CourseAdapter(App.getInstance().context, 2)
        courseAdapter.setShowPlayInfo(true)
        mRecycler.adapter = courseAdapter

        // Fast repeated clicks are dropped. Otherwise the tapped Course is passed whole as "info"
        // to CourseDetailActivity.
        courseAdapter.setOnItemClickListener { data, position ->
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            val intent = Intent(fragment.context, CourseDetailActivity::class.java)
            ActivityUtils.putExtras(intent, *arrayOf<Pair<String, Any?>>("info" to data))
            fragment.startActivity(intent)
        }
    }

    /**
     * Returns at once if the adapter has no list. Items are matched by id with TextUtils.equals,
     * which treats two nulls as equal. Only the first match has its playCount and favour copied
     * from the argument. That item is then refreshed with a non-null payload, which RecyclerView
     * delivers in onBindViewHolder's payload list.
     */
    fun updateCourseStatus(course: Course) {

        val courses = courseAdapter.getDataList() ?: return

        for ((index, item) in courses.withIndex()) {
            if (TextUtils.equals(item.id, course.id)) {
                item.playCount = course.playCount
                item.favour = course.favour
                courseAdapter.notifyItemChanged(index, "")
                break
            }
        }

    }

    // 根据培训测评状态刷新培训入口
    fun updateTrainEntry() {
        // Visibility is updated before the early return, so the training section is already hidden
        // for uncertified users even though the rest is skipped.
        updateLayoutVisibility()
        if (ActivityUtils.isUnavailable(fragment) || !UserSession.isCertified()) return
        var trainStatus: Int = EvaluationStatus.status()

        val videoMantleView = fragment.view?.findViewById<View>(R.id.videoMantleView)
        val volumeMantleView = fragment.view?.findViewById<View>(R.id.volumeMantleView)
        val videoLockIv = fragment.view?.findViewById<ImageView>(R.id.videoLockIv)
        val volumeLockIv = fragment.view?.findViewById<ImageView>(R.id.volumeLockIv)
        val questionnaireBgView = fragment.view?.findViewById<View>(R.id.questionnaireBgView)
        val goVideoBgView = fragment.view?.findViewById<View>(R.id.goVideoBgView)
        val goVolumeTv = fragment.view?.findViewById<TextView>(R.id.goVolumeTv)
        val trainIv = fragment.view?.findViewById<ImageView>(R.id.trainIv)

        // Status 1 gives a green label on a light-green tint, status 2 a grey label on a grey
        // tint, and any other value the primary colour with the tint cleared. The label's !!
        // throws if goVolumeTv is missing.
        when (trainStatus) {
            1 -> { //测试通过
                goVolumeTv?.text = "测评通过，去接单 >"
                goVolumeTv!!.setTextColor(Color.parseColor("#1CA91F"))
                goVolumeTv.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#D7FFD8"))
            }
            2 -> { //测试不通过
                goVolumeTv?.text = "培训测试未通过，请重新测评 >"
                ViewExtensions.setTextColorRes(goVolumeTv!!, R.color.c_999999)
                goVolumeTv.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DDDDDD"))
            }
            else -> {
                goVolumeTv?.text = "去填写 >"
                ViewExtensions.setTextColorRes(goVolumeTv!!, R.color.color_primary)
                goVolumeTv.backgroundTintList = null
            }
        }
    }

    /**
     * Updates section visibility first, then the hint text for the status that is passed in.
     */
    fun refreshIdentityAuth(status: Int) {
        updateLayoutVisibility()
        showIdentityAuthHint(status)
    }

    private fun showIdentityAuthHint(status: Int) {
        val mHintTv = fragment.view?.findViewById<TextView>(R.id.identityAuthHintTv)
        val mGoAuthTv = fragment.view?.findViewById<TextView>(R.id.goAuthTv)
        // Status 0 says verification is not done and withdrawals are blocked, status 1 that it was
        // accepted, and status 3 that it failed. Any other status leaves the previous text in
        // place.
        when (status) {
            0 -> {
                mHintTv!!.text = "您还未身份认证，未认证将无法提现，"
                mGoAuthTv!!.text = "去认证 >"
            }
            1 -> {
                mHintTv!!.text = "身份认证已受理，"
                mGoAuthTv!!.text = "去查看 >"
            }
            3 -> {
                mHintTv!!.text = "身份认证未通过，"
                mGoAuthTv!!.text = "去查看 >"
            }
        }
    }

    /**
     * Binds Action thumbnails for the activity list. Click handling lives in ItemHolder, which
     * reads the outer adapter's listener.
     */
    class ActionAdapter : BaseAdapter<Action, ActionAdapter.ItemHolder>(App.getInstance().context) {

        /**
         * Converted to pixels once when the adapter is created. It is passed to loadRoundImage for
         * all four corners.
         */
        val itemSpacing = DensityUtils.dp2px(5F)

        /**
         * Set through setListener. When it is null, item clicks are ignored.
         */
        private var listener: ((Action) -> Unit)? = null

        fun getListener(): ((Action) -> Unit)? {
            return listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

            val view = layoutInflater.inflate(R.layout.online_action_item, parent, false)

            return ItemHolder(view)

        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {

            holder.bindData(getData(position), position)

        }

        fun setListener(listener: ((Action) -> Unit)?) {
            this.listener = listener
        }

        /**
         * Inner class so it can reach the adapter's itemSpacing and its private listener.
         */
        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val thumbnailIv = itemView.findViewById<ImageView>(R.id.actionIv)

            init {

                // The listener is attached once when the holder is created, not on each bind. It
                // looks up the item by position at click time, so recycled holders report their
                // current item.
                itemView.setOnClickListener {
                    onItemClick(this@ActionAdapter, this, it)
                }

            }

            private fun onItemClick(adapter: ActionAdapter, holder: ItemHolder, v: View) {

                // Fast repeated clicks are dropped before the listener is called.
                if (ClickGuard.isFastClick()) return

                adapter.listener?.invoke(adapter.getData(holder.adapterPosition))

            }

            fun bindData(info: Action, position: Int) {

                // The placeholder drawable stays in place when the thumbnail cannot be loaded.
                ImageLoader.loadRoundImage(info.thumbnail, thumbnailIv, itemSpacing,
                    CornerStyle.CornerType.ALL, R.drawable.icon_image_placeholder)

            }

        }

    }

    /**
     * A null info makes the type null, which falls to the unsupported-activity toast. Type 0 opens
     * WebActivity, and the title is added only when it is not blank. Type 2 downloads targetUrl.
     * Types 6 and 7 open InviteTeacherActivity with invite_user_type 0 or 1, but only when
     * UserSession.canInvite() is true, and each logs its own tracker event.
     */
    fun handleActionClick(info: Action?) {
        when (info?.type) {
            0 -> {
                // A blank or missing targetUrl shows a parameter-error toast and opens nothing.
                if (ActivityUtils.isNull(info) || info?.targetUrl.isNullOrBlank()) {
                    showToast("参数错误")
                    return
                }
                if (info?.title.isNullOrBlank()) {
                    val intent = Intent(fragment.context, WebActivity::class.java)
                    ActivityUtils.putExtras(
                        intent, *arrayOf<Pair<String, Any?>>(
                            "intent_key_for_web_view" to (info?.targetUrl)
                        )
                    )
                    fragment.startActivity(intent)
                } else {
                    val intent = Intent(fragment.context, WebActivity::class.java)
                    ActivityUtils.putExtras(
                        intent, *arrayOf<Pair<String, Any?>>(
                            "intent_key_for_web_view" to (info?.targetUrl),
                            "intent_title_for_web_view" to (info?.title)
                        )
                    )
                    fragment.startActivity(intent)
                }
            }
            2 -> {
                // The blank check here means uploadFile always gets a non-blank path from this
                // branch.
                if (ActivityUtils.isNull(info) || info?.targetUrl.isNullOrBlank()) {
                    showToast("参数错误")
                    return
                }
                uploadFile(info?.targetUrl)
            }
            6 -> {
                if (UserSession.canInvite()) {
                    ActionTracker.track(52)
                    val intent = Intent(fragment.context, InviteTeacherActivity::class.java)
                    ActivityUtils.putExtras(intent, *arrayOf<Pair<String, Any?>>("invite_user_type" to 0))
                    fragment.startActivity(intent)
                }
            }
            7 -> {
                if (UserSession.canInvite()) {
                    ActionTracker.track(53)
                    val intent = Intent(fragment.context, InviteTeacherActivity::class.java)
                    ActivityUtils.putExtras(intent, *arrayOf<Pair<String, Any?>>("invite_user_type" to 1))
                    fragment.startActivity(intent)
                }
            }
            else -> {
                ToastUtils.show("当前版本不支持此活动~")
            }
        }
    }

    /**
     * Shows the sd_error string and stops when FileHelper reports no SD card. Otherwise it
     * downloads the path. This requires a non-null path and a host activity that is an
     * AppBaseActivity, because the cast throws otherwise.
     */
    private fun uploadFile(path: String?) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.show(App.getInstance().context.getString(R.string.sd_error))
            return
        }
        FileDownloader.download(
                path!!, fragment.activity as AppBaseActivity<*, *>
        )
    }

    /**
     * A null or empty list hides the teacher section. The list is still passed to the adapter, so
     * the old items are replaced.
     */
    fun setTeacherList(teacherList: List<TeacherSampleStatistical>?) {
        if (teacherList.isNullOrEmpty()) {
            fragment.view?.findViewById<LinearLayout>(R.id.teacherExcellentLayout)!!.visibility = View.GONE
        } else {
            fragment.view?.findViewById<LinearLayout>(R.id.teacherExcellentLayout)!!.visibility = View.VISIBLE
        }
        teacherAdapter?.setDataList(teacherList)
    }

    /**
     * Refreshes section visibility first so the subject area follows the current certification
     * state.
     */
    fun setSubjectList(subjectList: List<TutorSubject>?) {
        updateLayoutVisibility()
        subjectAdapter?.setDataList(subjectList)
    }

    /**
     * Unlike the teacher list, an empty list only hides the section and leaves the adapter's old
     * items in place.
     */
    fun setCourseList(courseList: List<Course>) {
        if (courseList.isNotEmpty()) {
            fragment.view?.findViewById<LinearLayout>(R.id.courseLayout)!!.visibility = View.VISIBLE
            courseAdapter.setDataList(courseList)
        } else {
            fragment.view?.findViewById<LinearLayout>(R.id.courseLayout)!!.visibility = View.GONE
        }
    }

    /**
     * Data is set before startTurning, so auto-turning starts on the new pages.
     */
    fun setBannerList(bannerList: MutableList<Action>) {
        bannerAdapter?.setDataList(bannerList)
        banner?.startTurning()
    }

    /**
     * An empty or null list hides the section without touching the adapter. Otherwise the section
     * is shown and the list is bound.
     */
    fun setActivityList(datas: MutableList<Action>?) {
        if (datas.isNullOrEmpty()) {
            fragment.view?.findViewById<LinearLayout>(R.id.activityLayout)!!.visibility = View.GONE
        } else {
            fragment.view?.findViewById<LinearLayout>(R.id.activityLayout)!!.visibility = View.VISIBLE
            actionAdapter.setDataList(datas)
        }
    }

    fun getBanner(): Banner? {
        return banner
    }

    /**
     * Ends the pull-to-refresh with a delay of 0 ms.
     */
    fun finishRefresh() {
        fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh(0)
    }

    /**
     * Only the bottom padding changes, and the other sides keep their values. hasCourse true gives
     * 0 at the bottom, false gives 18 dp. Nothing happens when scrollContent is not found.
     */
    fun setContentPadding(hasCourse: Boolean) {
        val linearLayout = fragment.view?.findViewById<LinearLayout>(R.id.scrollContent)
        if (ActivityUtils.isNotNull(linearLayout)) {
            if (hasCourse) {
                linearLayout!!.setPadding(
                    linearLayout.paddingLeft, linearLayout.paddingTop, linearLayout.paddingRight, 0
                )
            } else {
                linearLayout!!.setPadding(
                    linearLayout.paddingLeft, linearLayout.paddingTop, linearLayout.paddingRight,
                    DensityUtils.dp2px(18f)
                )
            }
        }
    }

    /**
     * Returns null until initViews creates the adapter.
     */
    fun getSubjectAdapter(): OnlineSubjectAdapter? {
        return subjectAdapter
    }

    /**
     * Hides the course section only when the adapter holds no items. It never shows the section
     * again, which is left to setCourseList.
     */
    fun hideEmptyCourses() {
        val datas = courseAdapter.getDataList()
        if (datas.isNullOrEmpty()) {
            fragment.view?.findViewById<LinearLayout>(R.id.courseLayout)!!.visibility = View.GONE
        }
    }

}
