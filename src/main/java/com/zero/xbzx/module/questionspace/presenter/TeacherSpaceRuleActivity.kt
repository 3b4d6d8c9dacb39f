package com.zero.xbzx.module.questionspace.presenter

import com.zero.xbzx.teacher.R
import com.zero.xbzx.ui.PlainPageActivity

/** The rules of the question space. */
class TeacherSpaceRuleActivity : PlainPageActivity(R.string.space_rules, R.string.space_rules_info)
