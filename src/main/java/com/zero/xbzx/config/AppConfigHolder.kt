package com.zero.xbzx.config

import com.google.gson.Gson
import com.zero.xbzx.App
import java.io.InputStreamReader

/** The app's settings file (assets/app_config.json): its name and which main-screen tabs show, at which page. */
object AppConfigHolder {
    class Tab(val show: Boolean = true, val index: Int = 0)

    class Tabs(val online: Tab, val course: Tab, val study: Tab, val together: Tab, val my: Tab)

    class Config(val appName: String, val tab: Tabs)

    @JvmStatic
    val config: Config by lazy {
        App.getInstance().getContext().assets.open("app_config.json").use {
            Gson().fromJson(InputStreamReader(it, Charsets.UTF_8), Config::class.java)
        }
    }
}
