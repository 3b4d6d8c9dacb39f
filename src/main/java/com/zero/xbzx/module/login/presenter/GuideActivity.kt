package com.zero.xbzx.module.login.presenter

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.data.ConfigStore
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity
import com.zero.xbzx.module.user.session.UserSession
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_guide.*

/** The intro on the first launch of a version. Its button records it as seen and goes on as the splash would. */
class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        startUseBtn.setOnClickListener {
            ConfigStore.putInt(SplashActivity.GUIDE_VERSION, SplashActivity.versionCode(this))
            val next = if (UserSession.isLoggedIn()) NewTeacherMainActivity::class.java else TeacherLoginActivity::class.java
            startActivity(Intent(applicationContext, next))
            finish()
        }
    }
}
