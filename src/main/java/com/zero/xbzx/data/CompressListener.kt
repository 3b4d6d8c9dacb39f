/*
 * Reports a job's start, its result file, or a possibly null failure.
 */
package com.zero.xbzx.data

import java.io.File

interface CompressListener {

    fun onStart()

    fun onSuccess(file: File)

    fun onFail(e: Exception?)
}
