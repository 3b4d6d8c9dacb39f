/*
 * Loads the study group named by the studyId extra and shows it on the plain page. The group name
 * becomes the title, and the text is the group_chat_info string filled with the member total and
 * the description. An error shows the server's message as a toast.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.online.StudyGroupApi
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The study group of extra "studyId", as the server tells of it. */
class StudyGroupInfoActivity : AppCompatActivity() {
    private val presenter = object : BasePresenter<Any, StudyGroupApi>() {
        override fun createApi(): StudyGroupApi = RetrofitHelper.create(StudyGroupApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.leftIconView.setOnClickListener { finish() }
        // A missing extra is sent as an empty id.
        presenter.request(presenter.api.getStudyGroupMore(intent.getStringExtra("studyId") ?: ""), {
            val group = it.result.studyGroup
            titleView.setTitle(group.groupName)
            // A null description becomes empty text, so the format string always receives two
            // values.
            contentTv.text = getString(R.string.group_chat_info, group.total, group.description ?: "")
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
