/*
 * Shows the state of an ability test for a question's test group, titled either as a test record
 * or as an ability test.
 */
package com.zero.xbzx.module.chat.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.chat.model.message.AskQuestion
import com.zero.xbzx.module.usercenter.model.TestResult
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The ability test of extra "ask_question" (its test group); extra "isFromTestRecord" opens it as a record. */
class AbilityEvaluationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        val record = intent.getBooleanExtra("isFromTestRecord", false)
        titleView.setTitle(getString(if (record) R.string.test_record else R.string.ability_test))
        titleView.leftIconView.setOnClickListener { finish() }
        // ask_question is required, since it is cast without a null check; its testGroup may be
        // null.
        val group = (intent.getSerializableExtra("ask_question") as AskQuestion).testGroup
        // The state is the first TestResult whose result equals the group's; when none matches,
        // the text gets an empty name.
        val state = TestResult.values().firstOrNull { it.result == group?.result }
        contentTv.text = getString(R.string.test_state, state?.name ?: "")
    }
}
