package com.zero.xbzx.api.workcard.model.enums

/** Where a homework's correction stands; below 3 it is still to be corrected. */
enum class RemarksStatus(val status: String) {
    待批阅("1"),
    批阅中("2"),
    已提交批阅("3"),
    完成("4"),
    超时完成("5"),
    作业疑问("6"),
    提交修正("7"),
    申请退款("8"),
    已退款("9"),
    驳回退款("10")
}

/** Subjects by the code that follows the subject value's three-letter prefix. */
enum class Subjects(val code: String) {
    语文("01"), 数学("02"), 英语("03"), 物理("04"), 化学("05"), 生物("06"), 政治("07"), 历史("08"), 地理("09"), 其他("00");

    companion object {
        @JvmStatic
        fun getSubject(code: String): Subjects = values().firstOrNull { it.code == code } ?: 其他
    }
}
