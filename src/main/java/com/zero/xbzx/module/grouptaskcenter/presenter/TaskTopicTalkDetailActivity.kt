/*
 * Loads one topic by the intent's id through an inline presenter. It shows the topic's content as
 * the title and its view count as text. It sets the topic as the OK result, so the caller receives
 * it on return. If the load fails, only a toast appears and no result is set, so the caller gets
 * the default cancelled result.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.online.StudyGroupApi
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The topic of extra "task_id"; hands the topic, as now seen, back under "info". */
class TaskTopicTalkDetailActivity : AppCompatActivity() {
    private val presenter = object : BasePresenter<Any, StudyGroupApi>() {
        override fun createApi(): StudyGroupApi = RetrofitHelper.create(StudyGroupApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.leftIconView.setOnClickListener { finish() }
        // A missing id is sent as an empty string rather than stopping the screen.
        presenter.request(presenter.api.getTopic(intent.getStringExtra("task_id") ?: ""), {
            val topic: Topic = it.result
            titleView.setTitle("# ${topic.content}")
            contentTv.text = getString(R.string.topic_views, topic.viewsCount)
            // The result is set on each successful load, before the user leaves, so pressing back
            // still returns it.
            setResult(Activity.RESULT_OK, Intent().putExtra("info", topic))
        }, { msg, _ -> ToastUtils.show(msg) })
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
