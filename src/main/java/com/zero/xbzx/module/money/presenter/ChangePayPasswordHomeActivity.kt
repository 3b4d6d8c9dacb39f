package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_change_pay_password_home.*

/** The pay-password screen, opened from the pay centre when a phone number is set. */
class ChangePayPasswordHomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pay_password_home)
        titleView.leftIconView.setOnClickListener { finish() }
    }
}
