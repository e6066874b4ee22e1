/*
 * Downloads one file per queued request with OkDownload on the JobIntentService worker thread. It
 * first checks the database for an existing copy; otherwise it enqueues a task, blocks on a
 * CountDownLatch, and posts a FileEvent carrying the code the listener left in downloadState. Only
 * the listener's completed, error and canceled callbacks set that state and open the latch; warn,
 * retry, started, connected and progress only log. The url and latch fields are shared between the
 * worker and the listener, which matches callbacks to the current request by comparing task urls.
 */
package com.dorritro.btmobile.lib.service

import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.core.net.toUri
import com.blankj.utilcode.util.FileUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.utils.ByteUtils
import com.dorritro.lms.sdk.LMS
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Posts 101 when a download starts and 200, 400 or 1 when it ends, with no progress events; an
 * existing file gets 200 at once.
 */
class FileOkhttpService : JobIntentService() {

    /**
     * Keeps its value between requests, but each of the three callbacks that open the latch
     * overwrites it first.
     */
    private var downloadState = 0
    private var apkDir = ""
    private var url = ""

    /**
     * Recreated for each download, because a latch that has reached zero cannot be reset.
     */
    private var downloadLatch = CountDownLatch(1)

    override fun onHandleWork(intent: Intent) {
        Log.i("123", "JobIntentService onHandleWork() thread:" + Thread.currentThread().name)
        // The download folder is the app's external files Downloads directory; the !! throws if
        // that directory is unavailable.
        apkDir = baseContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absoluteFile.toString()
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")!!
            // Once url is present, file_name must be too, or the !! throws.
            val name = intent.getStringExtra("file_name")!!
            Log.w("download", "download:$url")

            var fileEntity = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
                    .queryByUrl(url).firstOrNull()
            // Only the first row for the url is checked. Rows whose files are missing stay in the
            // database, and the file is simply downloaded again.
            if (fileEntity != null && File(fileEntity.path).exists()) {
                Log.w("download", "文件已存在,不用下载 $fileEntity")
                EventBus.getDefault().post(FileEvent(200, url, fileEntity.path))
            } else {
                Log.w("download", "download url:$url, name:$name")
                EventBus.getDefault().post(FileEvent(101, url))
                // The task saves into apkDir under the requested name.
                val singleTask = DownloadTask.Builder(
                        url,
                        File(apkDir)
                    )
                    .setFilename(name)
                    .setMinIntervalMillisCallbackProcess(1000)
                    .setPassIfAlreadyCompleted(false)
                    .setReadBufferSize(4096)
                    .setFlushBufferSize(16384)
                    .setAutoCallbackToUIThread(true)
                    .setHeaderMapFields(
                        hashMapOf(
                            Pair(
                                "Authorization",
                                listOf("Bearer ${LMS.getInstance().token}")
                            ),
                            Pair("language", listOf("en-WW"))
                        )
                    )
                    .setPriority(10)
                    .build()
                downloadLatch = CountDownLatch(1)
                singleTask.enqueue(object : DownloadListener3() {
                    override fun warn(
                        task: DownloadTask
                    ) {
                        // These logging callbacks compare against url normalised through toUri,
                        // while completed and canceled compare the raw string.
                        if (url.toUri().toString() == task.url) {
                            log { "warn $task" }
                            log { "warn ${task.filename} ${task.url}" }
                            log { "warn ${task.file?.path ?: ""}" }
                        }
                    }

                    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                        if (url.toUri().toString() == task.url) {
                            log { "retry $task" }
                            log { "retry ${task.filename} ${task.url}" }
                            log { "retry ${task.file?.path ?: ""}" }
                            log { "retry $cause" }
                        }
                    }

                    override fun started(task: DownloadTask) {
                        if (url.toUri().toString() == task.url) {
                            log { "started" }
                            log { "started ${task.filename} ${task.url}" }
                            log { "started ${task.file?.path ?: ""}" }
                        }
                    }

                    override fun connected(
                        task: DownloadTask,
                        blockCount: Int,
                        currentOffset: Long,
                        totalLength: Long
                    ) {
                        if (url.toUri().toString() == task.url) {
                            log { "connected" }
                            log { "connected ${task.filename} ${task.url}" }
                            log { "connected ${task.file?.path ?: ""}" }
                            log { "connected $blockCount,$totalLength" }
                        }
                    }

                    // Only logs; no percent event is posted from here.
                    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                        if (url.toUri().toString() == task.url) {

                            log { "progress" }
                            log { "progress ${task.filename} ${task.url}" }
                            log { "progress ${task.file?.path ?: ""}" }
                            log { "progress $currentOffset,$totalLength" }
                        }
                    }

                    override fun completed(task: DownloadTask) {
                        if(task.url == url){
                            log { "completed" }
                            log { "completed ${task.filename} ${task.url}" }
                            log { "completed ${task.file?.path ?: ""}" }
                            val file = task.file
                            // Falls back to an empty path when the task has no file.
                            val path = task.file?.path ?: ""
                            // Record the finished download in the database
                            GlobalScope.launch {
                                val entity = FileEntity()
                                entity.name = task.filename.toString()
                                entity.md5 = ByteUtils.run { FileUtils.getFileMD5(file).toHexMd5String() }
                                entity.path = path
                                entity.url = task.url
                                entity.createTime = System.currentTimeMillis()
                                AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().insert(entity)
                            }
                            // The latch opens without waiting for the coroutine's insert, so the
                            // posted 200 can arrive before the row is stored.
                            downloadState = 200
                            downloadLatch.countDown()
                        }

                    }

                    override fun canceled(task: DownloadTask) {
                        if(task.url == url){
                            // A cancel sets state 1 and releases the waiting worker.
                            downloadState = 1
                            downloadLatch.countDown()
                            log { "canceled $task" }
                            log { "canceled ${task.filename} ${task.url}" }
                            log { "canceled ${task.file?.path ?: ""}" }
                        }
                    }

                    // Any exception ends the wait with 400; its message is only logged.
                    override fun error(task: DownloadTask, e: Exception) {
                        if (url.toUri().toString() == task.url) {
                            log { "error" }
                            log { "error ${task.filename} ${task.url}" }
                            log { "error ${task.file?.path ?: ""}" }
                            log { "error ${e.message}" }
                            downloadState = 400
                            downloadLatch.countDown()
                        }
                    }
                })

                // The worker thread stays here until completed, error or canceled releases the latch.
                downloadLatch.await()
                // Built from apkDir and name, not read from the task, and posted whether the
                // download succeeded, failed or was cancelled; e.g. /x/Download and a.pdf give
                // /x/Download/a.pdf.
                val fileDir = "$apkDir/$name"
                Log.w("download","文件下载结束 statue: $downloadState, $fileDir")
                // downloadState is 200 after completed, 400 after error and 1 after a cancel.
                EventBus.getDefault().post(FileEvent(downloadState, url, fileDir))
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("123", "JobIntentService onDestroy()")
    }

    /**
     * Inline, so no lambda object is allocated for the message; all output goes to tag 123 with a
     * fixed prefix.
     */
    private inline fun log(block: () -> String) {
        Log.w("123", "阿里单文件下载：${block()}")
    }
}
