/*
 * Drives a fragment screen that lists students who liked the user. It wires a pull-to-refresh
 * layout and a linear list to the refresh and load-more callbacks passed in by the caller. Paged
 * results then arrive through onDataLoaded, and failures through onLoadError. initViews must run
 * first, because it creates the adapter those methods fill; until then the adapter is null and
 * list updates are skipped. The page counter advances once per non-empty page, and a clearing load
 * switches between the list and the empty layout. Tapping an item opens a web view with the report
 * link, the serialized student and a title built from the nickname.
 */
package com.zero.xbzx.module.home.view

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zero.xbzx.App
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.view.BaseFragmentView
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickGuard
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.data.CountFormatter
import com.zero.xbzx.ext.isInvalid
import com.zero.xbzx.ext.isValid
import com.zero.xbzx.ext.runExtras
import com.zero.xbzx.module.home.adapter.LikeMeStudentAdapter
import com.zero.xbzx.module.home.presenter.LikeMeStudentFragment
import com.zero.xbzx.module.guide.store.GuideStateStore
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.widget.CornerStyle
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class LikeMeStudentView : BaseFragmentView<LikeMeStudentFragment>() {

    var hasNext: Boolean = false

    private var adapter: LikeMeStudentAdapter? = null

    /**
     * Next page to request, starting at 1. Only onDataLoaded changes it, adding one when a page
     * arrives non-empty, so an empty or failed page leaves it as it was.
     */
    var page: Int = 1

    var lastLoadTime : Long = 0

    override fun getLayoutId(): Int {
        return R.layout.head_student_like_me_footer_layout
    }

    /**
     * shouldClear marks a refresh result that replaces the list; otherwise the items are appended
     * as a load-more page. For example, with page at 3, a non-empty append makes it 4 and keeps
     * load-more open, while an empty append turns load-more off and keeps page at 3.
     */
    fun onDataLoaded(list: MutableList<LikeMeStudentInfo>?, shouldClear: Boolean) {
        val refreshView = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (list.isNullOrEmpty()) {
            refreshView.setNoMoreData(true)
        } else {
            refreshView.setNoMoreData(false)
            page += 1
        }
        when {
            shouldClear -> {
                // On a refresh, an empty result shows the empty layout in place of the list, and
                // the adapter is still replaced with the result.
                if(list.isNullOrEmpty()){
                    fragment.requireView().findViewById<NestedScrollView>(R.id.emptyLayout).visibility = View.VISIBLE
                    fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                }else{
                    fragment.requireView().findViewById<NestedScrollView>(R.id.emptyLayout).visibility = View.GONE
                    fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                }
                adapter?.setDataList(list)
                // The 0 delay ends the refresh animation at once; finishLoadMore(0) below does the
                // same for the footer.
                refreshView.finishRefresh(0)
            }
            else -> {
                adapter?.addDataList(list)
                refreshView.finishLoadMore(0)
            }
        }
    }
    /**
     * A failed refresh swaps the list for the empty layout and disables load-more. A failed
     * load-more only stops the footer, keeping the rows already shown. The result code is not used
     * here.
     */
    fun onLoadError(code: ResultCode, clear: Boolean) {
        val refreshView = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        when {
            clear -> {
                fragment.requireView().findViewById<NestedScrollView>(R.id.emptyLayout).visibility = View.VISIBLE
                fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

                refreshView.setNoMoreData(true)
                refreshView.finishRefresh(0)
            }
            else -> {
                refreshView.finishLoadMore(0)
            }
        }
    }

    @SuppressLint("SetTextI18n")

    fun showCountTitle(count: Int?) {
        fragment.likeCount = count ?:0
        fragment.notifyParentFragment()
    }

    @SuppressLint("SetTextI18n")
    fun updateNewLikeMeCount(count: Int?) {
        val numView = fragment.requireView().findViewById<TextView>(R.id.newLikeMeNumTv)
        // The badge shows only for a positive count; null, zero or negative values hide it. The
        // number is formatted by CountFormatter before the fixed suffix is added.
        if (isValid(count) && count!! > 0) {
            numView.visibility = View.VISIBLE
            numView.text = "${CountFormatter.helper.format(count)}位学生喜欢了您 >"
        } else {
            numView.visibility = View.GONE
        }
    }

    fun initViews(
        refresh: (() -> Unit)?,
        loadNext: (() -> Unit)?
    ) {
        // An invalid fragment returns here, leaving adapter null so later data calls do nothing to
        // the list.
        if (isInvalid(fragment)) {
            return
        }
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = XLinearLayoutManager(App.getInstance().getContext())
        adapter = LikeMeStudentAdapter(App.getInstance().getContext())
        // Every item tap goes through ReportOpenListener, which opens the report page.
        adapter?.itemClickListener = ReportOpenListener()
        recyclerView.adapter = adapter

        val refreshView = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshView.setOnRefreshListener { refresh?.invoke() }
        refreshView.setOnLoadMoreListener { loadNext?.invoke() }
        val step1View = fragment.requireView().findViewById<ImageView>(R.id.step1Iv)
        // Each of the three step images is loaded with 10dp corners rounded on all sides, and its
        // own mipmap resource is passed as the last argument.
        ImageLoader.loadRoundImage("", step1View, DensityUtils.dp2px(10F), CornerStyle.CornerType.ALL, R.mipmap.step1)

        val step2View = fragment.requireView().findViewById<ImageView>(R.id.step2Iv)
        ImageLoader.loadRoundImage("", step2View, DensityUtils.dp2px(10F), CornerStyle.CornerType.ALL, R.mipmap.step2)


        val step3View = fragment.requireView().findViewById<ImageView>(R.id.step3Iv)
        ImageLoader.loadRoundImage("", step3View, DensityUtils.dp2px(10F), CornerStyle.CornerType.ALL, R.mipmap.step3)


    }

    private inner class ReportOpenListener : (LikeMeStudentInfo, Int) -> Unit {
        override fun invoke(
            info: LikeMeStudentInfo,
            position: Int
        ) {
            // Rapid repeat taps are dropped, so one click opens a single page.
            if(ClickGuard.isFastClick()){
                return
            }
            // The report URL comes from GuideStateStore; when it is null or empty, a fixed default
            // link is used.
            var reportLink = GuideStateStore.getReportUrl()
            if (TextUtils.isEmpty(reportLink)) {
                reportLink = "http://share.example/#/checkrp"
            }
            fragment.run {
                // A non-blank nickname is prefixed to the report title; a null or blank one falls
                // back to the bare title.
                val title = info.nickname?.let {
                    if (it.isNotBlank()) {
                        "${it}的学情报告"
                    } else {
                        "学情报告"
                    }
                } ?: "学情报告"
                val intent = Intent(context, WebViewActivity::class.java)
                // The web view receives the link, the whole student info as JSON, and the title
                // under fixed extra keys.
                intent.runExtras(
                    "intent_key_for_web_view" to reportLink,
                    "user_info" to GsonCreator.getGson().toJson(info),
                    "intent_title_for_web_view" to title
                )
                startActivity(intent)
            }
        }
    }
}
