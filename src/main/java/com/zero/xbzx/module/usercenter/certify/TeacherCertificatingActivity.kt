/*
 * Shows a plain page for the career teacher certification, whose back icon closes it. Its text is
 * the certify_states entry chosen by UserSession's stored certification state.
 */
package com.zero.xbzx.module.usercenter.certify

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The career teacher certification, for certified teachers. */
class TeacherCertificatingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.certify_teacher))
        titleView.leftIconView.setOnClickListener { finish() }
        // The stored state indexes the array directly. With three entries, for example, a state of
        // 3 or more finds nothing, so the text stays empty.
        contentTv.text = resources.getStringArray(R.array.certify_states).getOrNull(UserSession.certifyStatus()) ?: ""
    }
}
