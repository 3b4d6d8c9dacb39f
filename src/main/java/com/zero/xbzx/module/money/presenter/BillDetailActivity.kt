/*
 * Screen that shows one bill list for each record type. It always creates a type-1
 * BillRecordFragment. When the user type is 1, it adds a type-2 fragment, shows both in viewPager2
 * under a tab bar with two titles, and hides viewPager1. For any other user type, the single
 * fragment goes into viewPager1 and no tabs are set up. The back icon in the title bar closes the
 * activity.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ViewDelegate
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.h_bill_detail_activity.*

class BillDetailActivity : AppBaseActivity<ViewDelegate, BasePresenter<*, *>>(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h_bill_detail_activity)
        val fragments = mutableListOf<Fragment>()
        val fragment = BillRecordFragment().apply {
            // BillRecordFragment.onCreate reads this type back; any value other than 2 selects the
            // order-detail endpoint.
            arguments = ActivityUtils.createBundle("type" to 1)
        }
        fragments.add(fragment)
        if (NewTeacherMainActivity.getUserType() == 1) {
            val fragment = BillRecordFragment().apply {
                arguments = ActivityUtils.createBundle("type" to 2)
            }
            fragments.add(fragment)

            viewPager2.adapter =
                ViewPageFragmentAdapter(supportFragmentManager, fragments)
            // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
            viewPager2.offscreenPageLimit = 2
            val titles =
                arrayOf("学豆账单", "星星账单")
            content2layout.visibility = View.VISIBLE
            tabLayout.setViewPager(viewPager2, titles)
            viewPager1.visibility = View.GONE
        } else {
            viewPager1.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        }
        // Routes clicks on the back icon to onClick below.
        ActivityUtils.setOnClickListeners(this, titleView.leftIconView)
    }

    override fun onClick(v: View?) {
        when (v) {
            titleView.leftIconView -> {
                finish()
            }
        }
    }
}
