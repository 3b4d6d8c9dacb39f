package com.zero.xbzx.module.home.presenter

import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.PlainPageActivity

/** The teacher's homework to correct. */
class TeacherWorkHomeActivity : PlainPageActivity(R.string.my_homework, R.string.my_homework_info)
