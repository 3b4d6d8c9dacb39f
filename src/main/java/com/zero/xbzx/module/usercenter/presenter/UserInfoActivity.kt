/*
 * A plain page with the nickname and id of the user passed in an extra, or of the signed-in user
 * when none is passed. Its back icon closes it.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.login.model.UserInfo
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The profile of the user of extra "intent_key_user_info", else of the signed-in user. */
class UserInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.user_info))
        titleView.leftIconView.setOnClickListener { finish() }
        // A missing extra casts to null, so the signed-in user's data from UserSession is shown.
        // Null fields on either path show as empty text.
        val user = intent.getSerializableExtra("intent_key_user_info") as UserInfo?
        contentTv.text = if (user != null) getString(R.string.user_info_text, user.nickname ?: "", user.id ?: "")
        else getString(R.string.user_info_text, UserSession.nickname() ?: "", UserSession.getUserId() ?: "")
    }
}
