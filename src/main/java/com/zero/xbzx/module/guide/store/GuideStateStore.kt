package com.zero.xbzx.module.guide.store

import android.content.Context
import com.zero.xbzx.App

/** What the first-use guides have shown, kept across starts. */
object GuideStateStore {
    private fun prefs() = App.getInstance().getContext().getSharedPreferences("guide_state", Context.MODE_PRIVATE)

    /** The together tab's guide is still to be shown. */
    @JvmStatic
    fun shouldShowGuide(): Boolean = prefs().getBoolean("guide_showing", true)

    @JvmStatic
    fun setGuideShowing(showing: Boolean) {
        prefs().edit().putBoolean("guide_showing", showing).apply()
    }

    /** The services tab's answer guide has been shown and closed. */
    @JvmStatic
    fun isGuideBubbleShown(): Boolean = prefs().getBoolean("guide_bubble_shown", false)

    @JvmStatic
    fun setGuideBubbleShown(shown: Boolean) {
        prefs().edit().putBoolean("guide_bubble_shown", shown).apply()
    }

    /** The address of the students' learning report page, when the server gave one. */
    @JvmStatic
    fun getReportUrl(): String? = prefs().getString("report_url", null)

    /** The user has opened a question's picture. */
    @JvmStatic
    fun setImageViewed(viewed: Boolean) {
        prefs().edit().putBoolean("image_viewed", viewed).apply()
    }

    /** The study report page kept for the user, if any. */
    @JvmStatic
    fun getStudyReportUrl(): String? = prefs().getString("study_report_url", null)

    /** The address of the app's intro video, when the server gave one. */
    @JvmStatic
    fun getVideoUrl(): String? = prefs().getString("video_url", null)
}
