/*
 * A plain page that invites either students or teachers, chosen by an intent extra. Its back icon
 * closes it.
 */
package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** Inviting teachers (extra "invite_user_type" 0) or students (1). */
class InviteTeacherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        // Only the value 1 means students. A missing extra defaults to 0, and that or any other
        // value shows the teachers' title.
        val students = intent.getIntExtra("invite_user_type", 0) == 1
        titleView.setTitle(getString(if (students) R.string.invite_students else R.string.invite_teachers))
        titleView.leftIconView.setOnClickListener { finish() }
    }
}
