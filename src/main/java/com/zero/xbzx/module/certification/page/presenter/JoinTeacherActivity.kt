package com.zero.xbzx.module.certification.page.presenter

import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.PlainPageActivity

/** Joining as a teacher: where the certification begins. */
class JoinTeacherActivity : PlainPageActivity(R.string.join_teacher, R.string.join_teacher_info)
