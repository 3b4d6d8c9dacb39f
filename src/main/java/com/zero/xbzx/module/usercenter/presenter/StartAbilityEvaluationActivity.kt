package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The start of the ability test of the subject in extras "id", "first" (grade) and "subject". */
class StartAbilityEvaluationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.ability_test))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.text = getString(R.string.ability_test_subject, intent.getStringExtra("first"), intent.getStringExtra("subject"))
    }
}
