/*
 * Handles a failed grab request for a GrabAnswerDialog: it saves the dialog's group locally when
 * one is set, closes the dialog, shows the failure prompt and hides loading.
 */
package com.zero.xbzx.module.question.grab

import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.LoadingDialogUtil
import com.zero.xbzx.helper.GroupDbHelper

class FailureCallback(private val grabDialog: GrabAnswerDialog) : ErrorCallback {
    override fun onError(message: String, code: ResultCode) {
        grabDialog.group?.let {
            GroupDbHelper.save(it)
        }
        grabDialog.dismiss()
        grabDialog.showFailureDialog()
        LoadingDialogUtil.dismiss()
    }
}
