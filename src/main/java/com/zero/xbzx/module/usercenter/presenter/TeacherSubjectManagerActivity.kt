package com.zero.xbzx.module.usercenter.presenter

import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.PlainPageActivity

/** The teacher's subjects, where the ability tests are taken. */
class TeacherSubjectManagerActivity : PlainPageActivity(R.string.teacher_subjects, R.string.teacher_subjects_info)
