/*
 * Lists the teachers for the subject in the incoming AskQuestionParams, fetched on an io thread
 * and shown by nickname on the main thread. A tap returns RESULT_OK with the tapped teacher object
 * and closes the screen. Leaving through the back icon sets no result. The request is held in
 * loading so that onDestroy can dispose it.
 */
package com.zero.xbzx.module.question.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.AskQuestionParams
import com.zero.xbzx.api.question.QuestionApi
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.teacher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_select_teacher.*

/** The teachers of the subject of extra "questionParms"; the one tapped goes back as extra "teacher_info". */
class SelectTeacherActivity : AppCompatActivity() {
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_teacher)
        titleView.leftIconView.setOnClickListener { finish() }
        // A missing extra gives null params, and getTeachers is then called with a null subject.
        val params = intent.getSerializableExtra("questionParms") as AskQuestionParams?
        loading = RetrofitHelper.create(QuestionApi::class.java).getTeachers(params?.subjectvalue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code != ResultCode.Success) {
                    ToastUtils.show(response.message)
                    // A failed code leaves the list empty and the screen open.
                    return@subscribe
                }
                val teachers = response.result
                // The rows are built from the same teachers list that the click handler reads, so
                // a row's position indexes it directly.
                teacherList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, teachers.map { it.nickname })
                teacherList.setOnItemClickListener { _, _, position, _ ->
                    setResult(Activity.RESULT_OK, Intent().putExtra("teacher_info", teachers[position]))
                    finish()
                }
            }) { error -> ErrorHandler.handle(error) { message, _ -> ToastUtils.show(message) } }
    }

    override fun onDestroy() {
        // Stops the request if the screen closes before the answer arrives, so the callbacks do
        // not touch destroyed views.
        loading?.dispose()
        super.onDestroy()
    }
}
