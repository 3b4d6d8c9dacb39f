/*
 * Shows a question group's name, its subject name and, when the extra asks for it, the red packet
 * label.
 */
package com.zero.xbzx.module.chat.page.presenter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.user.model.enums.Subject
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_question_chat.*

/** The student's chat on the question group of extra "groupInfo"; extra "showRedPackage" shows the red packet. */
class StudentChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_chat)
        titleView.leftIconView.setOnClickListener { finish() }
        // The extra is required: if it is missing, the cast throws.
        val group = intent.getSerializableExtra("groupInfo") as AoGroup
        groupNameTv.text = group.groupName
        // drop(3) removes the first three characters of subjectvalue before the name lookup; for
        // example, "abc12" looks up "12". A null subjectvalue passes null.
        subjectTv.text = Subject.getSubjectName(group.subjectvalue?.drop(3))
        redPackageTv.visibility = if (intent.getBooleanExtra("showRedPackage", false)) View.VISIBLE else View.GONE
    }
}
