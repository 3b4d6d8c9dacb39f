/*
 * Shows one study group handed over by the opener under KEY_STUDY_GROUP: its name becomes the
 * title, and its total and description fill a formatted text; the back icon closes the screen.
 */
package com.zero.xbzx.module.message.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The chat of the study group in extra KEY_STUDY_GROUP: the group it is for. */
class GroupChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        // The hard cast fails when the extra is missing or of another type, so every caller must
        // put a StudyGroup under this key.
        val group = intent.getSerializableExtra(KEY_STUDY_GROUP) as StudyGroup
        titleView.setTitle(group.groupName)
        titleView.leftIconView.setOnClickListener { finish() }
        // A null description is formatted as an empty string rather than as "null".
        contentTv.text = getString(R.string.group_chat_info, group.total, group.description ?: "")
    }

    companion object {
        const val KEY_STUDY_GROUP = "study_group"
    }
}
