/*
 * Creates a study group for the teacher. A tap on create trims the name and introduction, refuses
 * an empty name with a toast, and otherwise sends both through an inline BasePresenter to the
 * study group API. Success shows a toast and closes the page. Failure shows the server's message
 * and leaves the form as it is.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.online.StudyGroupApi
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_create_study_group.*

/** Creates a study group led by the teacher: a name (needed) and an introduction. */
class CreatStudyGroupActivity : AppCompatActivity() {
    // An inline presenter used only to reach request and the API. It has no view type of its own,
    // hence Any.
    private val presenter = object : BasePresenter<Any, StudyGroupApi>() {
        override fun createApi(): StudyGroupApi = RetrofitHelper.create(StudyGroupApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_study_group)
        titleView.leftIconView.setOnClickListener { finish() }
        createTv.setOnClickListener {
            val name = groupNameEt.text.toString().trim()
            // A name made only of spaces is empty after trim, so it is refused before any request.
            if (name.isEmpty()) {
                ToastUtils.show(getString(R.string.group_name_needed))
                return@setOnClickListener
            }
            // The introduction is sent trimmed and may be empty.
            presenter.request(presenter.api.createGroup(name, descriptionEt.text.toString().trim()), {
                ToastUtils.show(getString(R.string.group_created))
                finish()
            }, { msg, _ -> ToastUtils.show(msg) })
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
