package com.zero.xbzx.module.common.presenter

import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.view.ActivityPresenter

/**
 * A screen that reads a student's work (extras "question": GroupQuestion, "editable", "hideLike"); a
 * picture may open in the image editor. Subclasses set up their view in initView.
 */
abstract class ReadWorkActivity<V : ActivityPresenter> : AppBaseActivity<V, ReadWorkBinder>() {
    @JvmField
    protected var editable = false

    @JvmField
    protected var hideLike = false

    override fun getDataBinder() = ReadWorkBinder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editable = intent.getBooleanExtra("editable", false)
        hideLike = intent.getBooleanExtra("hideLike", false)
        initView()
    }

    abstract fun initView()

    /** Opens the editor on imagePath.png, saving to savePath.png (both without the ".png"). */
    abstract fun openImageEditor(imagePath: String, savePath: String)
}
