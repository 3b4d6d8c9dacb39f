package com.zero.xbzx.module.user.session

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zero.xbzx.App

/** The signed-in user: the server's token and user record, kept in SharedPreferences. */
object UserSession {
    private const val PREFS = "user_session"

    private fun prefs(): SharedPreferences =
        App.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun user(): JsonObject =
        prefs().getString("user", null)?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    private fun string(field: String): String? = user().get(field)?.takeUnless { it.isJsonNull }?.asString

    private fun int(field: String): Int = user().get(field)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    /** Changes one field of the kept user record. */
    private fun put(field: String, value: Any?) {
        val user = user()
        user.add(field, Gson().toJsonTree(value))
        prefs().edit().putString("user", user.toString()).apply()
    }

    /** Keeps what sign-in returned. */
    @JvmStatic
    fun save(token: String?, user: JsonObject) {
        prefs().edit().putString("token", token).putString("user", user.toString()).apply()
    }

    /** The saved user record, or null before sign-in. */
    @JvmStatic
    fun getUser(): JsonObject? = if (prefs().contains("user")) user() else null

    /** Replaces the saved user record (the server changed it), keeping the token. */
    @JvmStatic
    fun saveUser(user: JsonObject) {
        prefs().edit().putString("user", user.toString()).apply()
    }

    @JvmStatic
    fun getToken(): String? = prefs().getString("token", null)

    @JvmStatic
    fun isLoggedIn(): Boolean = getToken() != null

    @JvmStatic
    fun getUserId(): String? = string("id")

    @JvmStatic
    fun getUserType(): Int = int("userType")

    @JvmStatic
    fun getAvatar(): String? = string("avatar")

    @JvmStatic
    fun nickname(): String? = string("nickname")

    @JvmStatic
    fun getEducation(): String? = string("education")

    /** identity 1 is a teacher, 0 a student. */
    @JvmStatic
    fun isTeacher(): Boolean = int("identity") == 1

    @JvmStatic
    val isStudent: Boolean
        get() = !isTeacher()

    /** The teacher passed the career-teacher certification. */
    @JvmStatic
    fun isCertified(): Boolean = int("certified") == 1

    /** The state of a certification under way (0: none). */
    @JvmStatic
    fun certifyStatus(): Int = int("certifyStatus")

    /** The certification under way, as the server reported it: its state, ID number, real name and remark. */
    @JvmStatic
    fun setStatus(status: Int) = put("certifyStatus", status)

    @JvmStatic
    fun setIdNumber(idNumber: String?) = put("idNumber", idNumber)

    @JvmStatic
    fun setRealname(realname: String?) = put("realname", realname)

    @JvmStatic
    fun setResult(result: String?) = put("result", result)

    /** The teacher may invite other teachers and students. */
    @JvmStatic
    fun canInvite(): Boolean = int("canInvite") == 1

    /** This device's clock less the server's, in milliseconds. */
    @JvmStatic
    fun setTimeOffset(offset: Long) {
        prefs().edit().putLong("time_offset", offset).apply()
    }

    @JvmStatic
    fun getServerTimeOffset(): Long = prefs().getLong("time_offset", 0)

    /** When the question list last came from the server. */
    @JvmStatic
    fun saveLastRefreshTime(time: Long) {
        prefs().edit().putLong("last_refresh_time", time).apply()
    }

    /** A grab countdown is to stop at its next tick. */
    @JvmStatic
    fun isAnswerTimerActive(): Boolean = prefs().getBoolean("answer_timer_active", false)

    @JvmStatic
    fun setAnswerTimerActive(active: Boolean) {
        prefs().edit().putBoolean("answer_timer_active", active).apply()
    }

    /** The teacher may run study groups. */
    @JvmStatic
    fun isGroupEnabled(): Boolean = int("groupEnabled") == 1
}
