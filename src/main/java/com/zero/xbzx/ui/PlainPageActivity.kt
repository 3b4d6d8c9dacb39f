package com.zero.xbzx.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** A page that shows a title and a text, both given as string resources. */
open class PlainPageActivity(private val titleRes: Int, private val infoRes: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(titleRes))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.setText(infoRes)
    }
}
