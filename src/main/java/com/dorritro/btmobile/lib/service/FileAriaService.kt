/*
 * Runs each queued download request on the JobIntentService worker thread: it starts an Aria task,
 * then blocks on a CountDownLatch until a listener callback or a cancel event sets downloadState
 * and releases the latch. The url, fileName and latch fields are shared between that worker and
 * the callbacks, so each callback ignores tasks whose key differs from the current url. A url that
 * already has a database row pointing at an existing file gets 200 at once and never reaches Aria.
 * The onCreate registrations must be in place before work arrives, or no callback or cancel event
 * reaches this instance.
 */
package com.dorritro.btmobile.lib.service

import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.app.JobIntentService
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.FileUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.service.bean.DownloadServiceEvent
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.utils.ByteUtils
import com.dorritro.lms.sdk.LMS
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Downloads one file per work item through Aria, taking the "url" and "file_name" extras and
 * reporting the result as a FileEvent on EventBus: 101 start, 102 progress (percent), 200 done (the file is
 * recorded in the database), 400 failed. Aria calls back through its DownloadTaskListener interface.
 */
class FileAriaService : JobIntentService(), DownloadTaskListener {

    /**
     * Id returned by Aria's create for the current download; exitEvent uses it to cancel that
     * task.
     */
    private var taskId = 0L
    /**
     * Code posted once the latch opens: 200 complete, 400 failed, 1 cancelled.
     */
    private var downloadState = 0
    private var url = ""
    private var apkDir = ""
    private var fileName = ""
    /**
     * A fresh latch of count one is made before each download, because a latch already opened by
     * an earlier item would let await return at once.
     */
    private var downloadLatch = CountDownLatch(1)

    /**
     * Delivered on the main thread. Only action 400 is handled: it cancels the running task and
     * releases the worker, which then posts state 1. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitEvent(event: DownloadServiceEvent) {
        when (event.action) {
            400 -> {
                Aria.download(this).load(taskId).cancel()
                downloadState = 1
                downloadLatch.countDown()
            }
        }
    }

    override fun onHandleWork(intent: Intent) {
        Log.i("123", "JobIntentService onHandleWork() thread:" + Thread.currentThread().name)
        // The download folder is the app's external files Downloads directory; the !! throws if
        // that directory is unavailable.
        apkDir = baseContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absoluteFile.toString()
        if (intent.hasExtra("url")) {
            // Once url is present, file_name must be too, or the !! throws.
            url = intent.getStringExtra("url")!!
            fileName = intent.getStringExtra("file_name")!!
            Log.w("download", "download:$url")
            Log.w("download", "apkDir:$apkDir")

            var fileEntity = AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
                    .queryByUrl(url).firstOrNull()
            // Only the first row for the url is checked; if its file still exists, the download is
            // skipped.
            if (fileEntity != null && File(fileEntity.path).exists()) {
                Log.w("download", "文件已存在,不用下载 $fileEntity")
                EventBus.getDefault().post(FileEvent(200, url, fileEntity.path))
                // Runs in the background after the 200 is posted and deletes every row for this
                // url whose file has since disappeared.
                GlobalScope.launch {
                    AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
                            .queryByUrl(url).forEach {
                                if (!File(it.path).exists()) {
                                    AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao()
                                            .deleteById(it.id)
                                }
                            }
                }
            } else {
                Log.w("download", "download url:$url, name:$fileName")
                downloadLatch = CountDownLatch(1)
                EventBus.getDefault().post(FileEvent(101, url))
                val header = HttpOption()
                // Every request carries the LMS token as a bearer token and a fixed language
                // header.
                header.addHeader("Authorization", "Bearer ${LMS.getInstance().token}")
                header.addHeader("language", "en-WW")
                taskId = Aria.download(this)
                    .load(url)
                    .option(header)
                    .setFilePath("$apkDir${File.separator}$fileName")
                    .create()
                Log.w("download", "start taskId: $taskId")
                // Blocks this worker thread; the Aria callbacks and exitEvent run elsewhere and
                // release it.
                downloadLatch.await()

                val fileDir = "$apkDir/$fileName"
                Log.w("download", "文件下载结束: $fileDir")
                EventBus.getDefault().post(FileEvent(downloadState, url, fileDir))
            }
        }
    }

    override fun onTaskRunning(task: DownloadTask) {
        // Progress from tasks other than the current url is dropped.
        if (task.key == url) {
            EventBus.getDefault().post(FileEvent(102, url, percent = task.percent))
        }
    }

    override fun onTaskComplete(task: DownloadTask) {
        if (task.key == url) {
            // Record the finished download in the database (off the main thread, where Aria calls
            // back), as FileOkhttpService does; the waiting worker then reports 200.
            val path = task.filePath
            GlobalScope.launch {
                val entity = FileEntity()
                entity.name = fileName
                entity.md5 = ByteUtils.run { FileUtils.getFileMD5(path).toHexMd5String() }
                entity.path = path
                entity.url = url
                entity.createTime = System.currentTimeMillis()
                AppDatabase.getInstance(BaseApplication.instance.baseContext).fileDao().insert(entity)
                // Set inside the coroutine, after the insert, so the worker posts 200 only once
                // the row is stored.
                downloadState = 200
                downloadLatch.countDown()
            }
        }
    }

    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        // A null task counts as a failure of the current download.
        if (task == null || task.key == url) {
            downloadState = 400
            downloadLatch.countDown()
        }
    }

    /**
     * Required by DownloadTaskListener; none of these states posts an event.
     */
    override fun onWait(task: DownloadTask?) {}
    override fun onPre(task: DownloadTask?) {}
    override fun onTaskPre(task: DownloadTask?) {}
    override fun onTaskResume(task: DownloadTask?) {}
    override fun onTaskStart(task: DownloadTask?) {}
    override fun onTaskStop(task: DownloadTask?) {}
    override fun onTaskCancel(task: DownloadTask?) {}
    override fun onNoSupportBreakPoint(task: DownloadTask?) {}

    override fun onCreate() {
        super.onCreate()
        Aria.download(this).register()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both registrations from onCreate, so this instance stops receiving callbacks and
        // events.
        Aria.download(this).unRegister()
        EventBus.getDefault().unregister(this)
        Log.i("123", "JobIntentService onDestroy()")
    }
}
