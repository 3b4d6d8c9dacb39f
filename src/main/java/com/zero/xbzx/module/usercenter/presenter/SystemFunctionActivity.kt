/*
 * Loads page 1 of the teacher's system notices on an IO thread and shows their contents on the
 * main thread, one per line. It then marks them read by copying the stored notice total into the
 * read count. TeacherGroupBinder compares those two counts when it decides whether to show the
 * unread dot.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.teacher.TeacherHomeApi
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.module.account.prefs.AppSettings
import com.zero.xbzx.teacher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_plain.*

/** The teacher's system notices, newest first; once shown they count as read. */
class SystemFunctionActivity : AppCompatActivity() {
    // Held so onDestroy can dispose a request that is still running.
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.system_notices))
        titleView.leftIconView.setOnClickListener { finish() }
        request = RetrofitHelper.create(TeacherHomeApi::class.java).getNotices(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == ResultCode.Success) {
                    // A null result shows empty text, and a notice with null content becomes an
                    // empty line.
                    contentTv.text = it.result.orEmpty().joinToString("\n") { notice -> notice.content ?: "" }
                    // The read count now equals the total, so the dot stays hidden until a later
                    // refresh stores a larger total.
                    AppSettings.setReadNotifyCount(AppSettings.getNotifyCount())
                } else {
                    // A non-success code shows the server's message, while a network or parse
                    // error shows load_failed.
                    contentTv.text = it.message
                }
            }, { contentTv.setText(R.string.load_failed) })
    }

    override fun onDestroy() {
        // Disposing keeps a late response from writing to the views of a destroyed activity.
        request?.dispose()
        super.onDestroy()
    }
}
