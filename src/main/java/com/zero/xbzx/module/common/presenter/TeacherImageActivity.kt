package com.zero.xbzx.module.common.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_teacher_image.*

/** The picture of extra "image_urls" at extra "select_index" (the first for an index out of range). */
class TeacherImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_image)
        titleView.leftIconView.setOnClickListener { finish() }
        val urls = intent.getStringArrayListExtra("image_urls") ?: arrayListOf()
        val url = urls.getOrNull(intent.getIntExtra("select_index", 0)) ?: urls.firstOrNull()
        ImageLoader.loadImage(url, imageIv, R.drawable.ic_placeholder)
    }
}
