package com.zero.xbzx.api.chat.model.message

/** Kinds of group messages; the code is what travels. */
enum class ImContentType(private val code: Int) {
    SignIn(9),
    TaskQuery(12);

    fun code(): Int = code
}
