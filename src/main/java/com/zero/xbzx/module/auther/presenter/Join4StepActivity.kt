/*
 * Shows a guide to the teacher certification steps. onCreate labels the button from
 * AppSettings.hasJoinedTeacher(), fills four step texts with a phrase in each shown in the main
 * red color, and registers this activity as click listener for the back icon and the button.
 * onClick reads the same flag again when the button is tapped, so it picks the screen to open from
 * the current state.
 */
package com.zero.xbzx.module.auther.presenter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.DataBinder
import com.zero.xbzx.helper.SpanUtils
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity
import com.zero.xbzx.module.account.prefs.AppSettings
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity
import com.zero.xbzx.teacher.R
import com.zero.xbzx.ext.ActivityUtils

import kotlinx.android.synthetic.main.activity_join4_step.*

/**
 * 教师认证流程说明页
 */
class Join4StepActivity : AppBaseActivity<BasePresenter<*, *>, DataBinder<BasePresenter<*, *>, *>>(), View.OnClickListener {

    override fun onClick(v: View?) {
        // The when yields the Intent to start; the back icon and any other id return early, so
        // startActivity runs only for the button.
        intent = when(v?.id){
            R.id.leftIconView -> {
                finish();
                return;
            }
            R.id.autherTv -> {
                if (AppSettings.hasJoinedTeacher()){
                    Intent(this@Join4StepActivity, TeacherSubjectManagerActivity::class.java).apply {
                        putExtra("is_register", false)
                        putExtra("is_viveble", true)
                    }
                } else {
                    Intent(this@Join4StepActivity, JoinTeacherActivity::class.java)
                }
            }

            else -> return
        }
        startActivity(intent);
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join4_step)

        if (AppSettings.hasJoinedTeacher()){
            autherTv.text = "继续认证"
        } else {
            autherTv.text = "立即认证，开始答题赚钱"
        }

        var content = "登录注册学霸在线-教师端，进入首页，选择“立即认证，开始答题赚钱”，选择您的身份，点击去能力测试。"
        // Each call passes the full step text and a phrase taken word for word from it, to be
        // shown in colorMainlyRed.
        SpanUtils.setHighlightText(stepContent1Tv, content, ContextCompat.getColor(applicationContext, R.color.colorMainlyRed), "“立即认证，开始答题赚钱”，")

        content = "添加辅导的年级科目，保存后点击对应科目进行能力测试，每一个教师最多可以选择三个科目。"
        SpanUtils.setHighlightText(stepContent2Tv, content, ContextCompat.getColor(applicationContext, R.color.colorMainlyRed), "添加辅导的年级科目，")

        content = "详细阅读能力测试注意事项、测试步骤说明，按照引导流程进行相应的问题解答，完成后提交答案，等待工作人员审核。"
        SpanUtils.setHighlightText(stepContent3Tv, content, ContextCompat.getColor(applicationContext, R.color.colorMainlyRed), "能力测试注意事项、测试步骤说明，")

        content = "如科目审核失败，系统将提示审核失败的原因，可按照提示进行重新测试，提交答案，等待审核结果。每个科目最多可以测试三次，三次都不通过将无法继续进行该科目测试。"
        SpanUtils.setHighlightText(stepContent4Tv, content, ContextCompat.getColor(applicationContext, R.color.colorMainlyRed), "每个科目最多可以测试三次，")

        // Only these two views are wired here, matching the two ids that onClick handles.
        ActivityUtils.setOnClickListeners(this, titleView.leftIconView, autherTv)
    }
}
