package com.zero.xbzx.module.chat.page.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_teacher_chat.*

/** The student's chat on the question group of extra "groupInfo". */
class StudentChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_chat)
        titleView.leftIconView.setOnClickListener { finish() }
        titleView.setTitle((intent.getSerializableExtra("groupInfo") as AoGroup?)?.groupName)
    }
}
