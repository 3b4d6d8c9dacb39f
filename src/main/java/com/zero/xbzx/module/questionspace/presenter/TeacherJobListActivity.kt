package com.zero.xbzx.module.questionspace.presenter

import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.PlainPageActivity

/** The teacher's jobs in the question space. */
class TeacherJobListActivity : PlainPageActivity(R.string.space_jobs, R.string.space_jobs_info)
