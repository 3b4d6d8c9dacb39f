package com.zero.xbzx.ui.chatview.takevideo

import androidx.appcompat.app.AppCompatActivity

/** Taking a picture or video for the chat; while it is on top, new questions show in the services tab's banner. */
class CameraActivity : AppCompatActivity()
