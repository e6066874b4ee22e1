/*
 * Opens a PDF by URL in the given PdfActivity, preferring a copy already stored on the device. The
 * database lookup runs on the IO dispatcher, and the coroutine then resumes on the main thread.
 * There it either loads the stored path into the activity or enqueues a background download job
 * carrying the URL and a new file name. PdfActivity.fileEvent ignores events whose url differs
 * from the URL it holds.
 */
package com.dorritro.btmobile.pro

import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.service.FileAriaService

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能：检查pdf并下载
 * pdfActivity pdf展示页面
 * fileUrl Pdf在线访问地址
 */
internal fun downPdf(pdfActivity: PdfActivity, fileUrl: String) = GlobalScope.launch(Dispatchers.Main) {
    // Room answers off the main thread only.
    val fileEntity = withContext(Dispatchers.IO) {
        AppDatabase.getInstance(BaseApplication.getInstance().baseContext).fileDao()
            .queryByUrl(fileUrl).firstOrNull()
    }
    // Only the first matching record is checked. If that record's file is gone from disk, the code
    // starts a new download instead of loading the stale path.
    if (fileEntity != null && File(fileEntity.path).exists()) {
        Log.w("123", "文件已存在,不用下载 $fileEntity")
        pdfActivity.loadLocalPdf(fileEntity.path)
    } else {
        // The name is unique per millisecond: a clock reading of 123 gives pdf_123.pdf.
        val fileName = "pdf_${System.currentTimeMillis()}.pdf"
        // The intent names no component, because enqueueWork sends it to FileAriaService under job
        // id 1000.
        Intent().apply {
            putExtra("url", fileUrl)
            putExtra("file_name", fileName)
        }.let { intent ->
            JobIntentService.enqueueWork(
                BaseApplication.getInstance(),
                FileAriaService::class.java,
                1000,
                intent)
        }
    }
}
