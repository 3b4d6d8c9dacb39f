package com.zero.xbzx.module.rtc

import androidx.appcompat.app.AppCompatActivity

/** The video call with a student; while it is on top, new questions show in the services tab's banner. */
class CallActivity : AppCompatActivity()
