package com.zero.xbzx.module.chat.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_question_chat.*

/** The teacher's chat on the question group of extra "groupInfo". */
class TeacherChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_chat)
        titleView.leftIconView.setOnClickListener { finish() }
        val group = intent.getSerializableExtra("groupInfo") as AoGroup
        groupNameTv.text = group.groupName
        subjectTv.text = Subject.getSubjectName(group.subjectvalue?.drop(3))
    }
}
