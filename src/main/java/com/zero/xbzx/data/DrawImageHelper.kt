/*
 * Turns an image reference into a local file path and hands onSuccess that path without extension,
 * a fresh timestamped name and the suffix. HTTP URLs map to a cached DrawImage_ file named after
 * the URL, reused if present and otherwise downloaded behind a loading dialog. Other strings
 * containing a dot are split at the last dot as local paths. Everything runs inside
 * ErrorHandler.execute.
 */
package com.zero.xbzx.data

import android.text.TextUtils
import com.zero.xbzx.common.manager.ActivityStack
import com.zero.xbzx.common.utils.ErrorHandler
import com.zero.xbzx.common.utils.LoadingDialogUtil
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.storage.AppStorage
import java.io.File

class DrawImageHelper {

    companion object {

        fun loadImage(imageUrl: String, onSuccess: ((filePath: String, fileName: String, suffix: String) -> Unit)) {

            // The current millis make each call's name distinct: cache path plus /DrawImage_ and
            // the timestamp, with no extension.
            val editFileName = AppStorage.getCachePath() + "/DrawImage_" +System.currentTimeMillis()

            ErrorHandler.execute {

                if (imageUrl.startsWith("http")) {
                    var shortName = ""

                    // The suffix comes from the last path segment only, so a URL whose file has no
                    // extension gives "" even though the host name has dots.
                    val lastSegment = imageUrl.substring(imageUrl.lastIndexOf("/") + 1)
                    val positionSuffix = if (lastSegment.contains(".")) lastSegment.substring(lastSegment.lastIndexOf(".")) else ""

                    // For URLs holding xbzx_, the name is the text after the first xbzx_ up to the
                    // suffix, so .../a/xbzx_abc.jpg gives abc; otherwise the plain file name minus
                    // its suffix is used.
                    if (imageUrl.contains("xbzx_")) {

                        shortName = if (!TextUtils.isEmpty(positionSuffix)) {
                            imageUrl.substring(imageUrl.indexOf("xbzx_") + 5,
                                    imageUrl.lastIndexOf(positionSuffix))
                        } else {
                            imageUrl.substring(imageUrl.indexOf("xbzx_") + 5)
                        }
                    } else {
                        val fileName = File(imageUrl).name
                        shortName = if (!TextUtils.isEmpty(positionSuffix)) {
                            fileName.substring(0, fileName.lastIndexOf(positionSuffix))
                        } else {
                            fileName
                        }
                    }

                    // The cached path must stay under the cache directory, since shortName comes
                    // from the URL and could contain ../ segments; if the check fails, the image
                    // goes to the timestamped file instead.
                    if (!TextUtils.isEmpty(shortName) &&
                            isInCachePath(AppStorage.getCachePath() + "/DrawImage_" + shortName + ".png")) {

                        val localSameFileName = AppStorage.getCachePath() + "/DrawImage_" + shortName
                        val originFile = File("$localSameFileName.png")

                        // The cached copy is always saved as .png and reported with a .png suffix,
                        // whatever the URL's extension.
                        if (originFile.exists()) {
                            onSuccess.invoke(localSameFileName, editFileName, ".png")
                        } else {
                            LoadingDialogUtil.show()
                            DownloadHelper.download(imageUrl, originFile, {
                                LoadingDialogUtil.dismiss()
                                onSuccess.invoke(localSameFileName, editFileName, ".png")
                            }, {
                                LoadingDialogUtil.dismiss()
                                ToastUtils.show("图片打开失败")
                            })
                        }
                    } else {
                        val localSameFileName = editFileName
                        // With no top activity nothing happens: no download and no callback.
                        ActivityStack.getInstance().getTopActivity()?.let {
                            val originFile = File(localSameFileName)
                            LoadingDialogUtil.show()
                            DownloadHelper.download(imageUrl, originFile, {
                                LoadingDialogUtil.dismiss()
                                onSuccess.invoke(localSameFileName, editFileName, ".png")
                            }, {
                                LoadingDialogUtil.dismiss()
                                ToastUtils.show("图片打开失败")
                            })
                        }

                    }

                } else if (imageUrl.contains(".")) {

                    // Local path case: /sdcard/a/pic.jpg gives shortName /sdcard/a/pic and suffix
                    // .jpg.
                    val positionSuffix = imageUrl.substring(imageUrl.lastIndexOf("."))
                    val shortName = imageUrl.substring(0, imageUrl.lastIndexOf(positionSuffix))
                    onSuccess.invoke(shortName, editFileName, positionSuffix)
                } else {
                    ToastUtils.show("文件格式不正确")
                }
            }
        }

        private fun isInCachePath(path: String): Boolean {
            val basePath = File(AppStorage.getCachePath()).canonicalPath
            val targetPath = File(path).canonicalPath
            // Canonical paths resolve .. and symlinks, and the separator check stops a sibling
            // such as cache2 from matching a base of cache.
            return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }
    }
}
