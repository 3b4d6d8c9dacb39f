/*
 * Shows one timing room. The title depends on is_my_timing. roomTv shows the room's nickname and
 * minutes studied, loaded once from the timing API on an IO thread and handled on the main thread.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.teacher.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** A timing room (extras "id": study group, "room_id", "is_my_timing"): who studies in it and for how long. */
class NewTimeStudyActivity : AppCompatActivity() {
    /**
     * Held so that onDestroy can dispose the request.
     */
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_time_study)
        // A missing room id is sent as an empty string.
        val roomId = intent.getStringExtra("room_id") ?: ""
        val mine = intent.getBooleanExtra("is_my_timing", false)
        findViewById<TextView>(R.id.titleTv).text = if (mine) "我的计时" else "计时自习"
        request = RetrofitHelper.create(TimingApi::class.java).getRoomInfo(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val room = it.result
                findViewById<TextView>(R.id.roomTv).text =
                    if (it.code == ResultCode.Success && room != null) "${room.nickname} 已自习${room.studyTime}分钟" else it.message
            }, { findViewById<TextView>(R.id.roomTv).setText(R.string.load_failed) })
    }

    override fun onDestroy() {
        // Disposing drops the pending answer, so the views of a destroyed page are not touched.
        request?.dispose()
        super.onDestroy()
    }
}
