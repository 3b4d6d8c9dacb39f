/*
 * Shows one question group's chat from the local store: the group's name as the title and its
 * messages as plain text.
 */
package com.zero.xbzx.module.chat.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.db.DaoManager
import com.zero.xbzx.greendao.gen.AoMessageDao
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_teacher_chat.*

/** The chat of the question group of extra "groupInfo": its name and its stored messages. */
class TeacherChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_chat)
        titleView.leftIconView.setOnClickListener { finish() }
        // A missing extra leaves an empty screen with a working back button instead of a crash.
        val group = intent.getSerializableExtra("groupInfo") as AoGroup? ?: return
        titleView.setTitle(group.groupName)
        // Messages run oldest first by CreateTime, one per line; null message text becomes an
        // empty line.
        messagesTv.text = DaoManager.getInstance().daoSession.aoMessageDao.queryBuilder()
            .where(AoMessageDao.Properties.GroupId.eq(group.groupId))
            .orderAsc(AoMessageDao.Properties.CreateTime).list().joinToString("\n") { it.message ?: "" }
    }
}
