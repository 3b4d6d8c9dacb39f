/*
 * Resumes image editing in CorrectionWorkActivity for the tapped image once storage permission is
 * granted, or shows a toast when it is denied.
 */
package com.zero.xbzx.module.studygroup.presenter

import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.utils.ToastUtils

class PermissionResultCallback(
        private val activity: CorrectionWorkActivity,
        private val imageUrl: String
) : PermissionCallback {

    override fun onGetPermission() {
        activity.prepareEditImage(imageUrl)
    }

    override fun onPermissionDenied() {
        ToastUtils.show("拒绝了获取读写存储卡权限")
    }
}
