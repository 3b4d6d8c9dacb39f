/*
 * Hosts the course screen from activity_buy_course: a ViewPager holding one MyCourseFragment, and
 * a title bar. The title bar's left icon closes the activity, and its right title opens
 * TradeDetailActivity. onCreate sets the content view before touching viewPager or titleView,
 * which are the layout's synthetic view accessors.
 */
package com.zero.xbzx.module.course.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zero.xbzx.teacher.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.money.presenter.TradeDetailActivity

import kotlinx.android.synthetic.main.activity_buy_course.*

class MyCourseActivity : AppBaseActivity<ActivityPresenter, BasePresenter<*, *>>(),
    View.OnClickListener {


    // Compares the tapped view by identity with the two title bar views. Any other view does
    // nothing.
    override fun onClick(view: View?) {
        if (view == titleView.leftIconView) {
            finish()
        } else if (view == titleView.rightTitleView) {
            val intent = Intent(applicationContext, TradeDetailActivity::class.java)
            ActivityUtils.putExtras(intent, "detail_type" to 3)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_course)

        // Only one fragment is added, so the pager has a single page.
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(MyCourseFragment())

        val fragmentAdapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)

        viewPager.adapter = fragmentAdapter

        // Routes both title views to onClick above.
        ActivityUtils.setOnClickListeners(this, titleView.leftIconView, titleView.rightTitleView)
    }
}
