/*
 * Shows one team's name on a plain page. The title is fixed, the back icon closes the page, and
 * the text is the groupName of the AoGroupChat passed under EXTRA_GROUP_INFO.
 */
package com.zero.xbzx.module.questionspace.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.entities.AoGroupChat
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The teacher's team in the question space (extra EXTRA_GROUP_INFO). */
class TeacherGroupInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.space_team))
        titleView.leftIconView.setOnClickListener { finish() }
        // With no extra, the nullable cast and ?. pass null to the TextView, which then shows
        // nothing.
        contentTv.text = (intent.getSerializableExtra(EXTRA_GROUP_INFO) as AoGroupChat?)?.groupName
    }

    companion object {
        const val EXTRA_GROUP_INFO = "group_info"
    }
}
