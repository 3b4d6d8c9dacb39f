package com.zero.xbzx.module.rtc

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.RoomUser
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_call.*

/** The video call with a student; while it is on top, new questions show in the services tab's banner. */
class CallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        callerTv.text = (intent.getSerializableExtra("user_info") as RoomUser?)?.nickname
        hangUpTv.setOnClickListener {
            App.getInstance().inCall = false
            App.getInstance().callUser = null
            finish()
        }
    }
}
