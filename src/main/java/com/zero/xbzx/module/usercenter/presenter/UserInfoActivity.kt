package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The signed-in user's profile. */
class UserInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.user_info))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.text = getString(R.string.user_info_text, UserSession.nickname() ?: "", UserSession.getUserId() ?: "")
    }
}
