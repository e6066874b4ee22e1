/*
 * Runs a firmware upgrade for the connected Bluetooth device, from the server version check
 * through download, unzip, header validation, chunked transfer, checksum, reset and version
 * verification. checkVersion must run first: it fills firmwareInfo and firmwareVersion, which
 * upgradeVersion, getFile, unZip and requestPackage all read. Outgoing frames go out as
 * SendMsgEvent posts, and replies come back through EventBus subscribers. receiveMsg cancels
 * updateJob on a bad reply, getCanSendCmd opens the send gate that startUpgrade polls, and
 * getVersionEvent releases versionLatch for checkUpgradeResult. Progress and outcome reach the UI
 * only as posts to the LiveData fields.
 */
package com.dorritro.module.battery.activity.upgrade

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bean.event.CBGetCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CBQueryCanSendCmdStatus
import com.dorritro.btmobile.lib.bean.event.CoreVersionEvent
import com.dorritro.btmobile.lib.bean.event.SendMsgEvent
import com.dorritro.btmobile.lib.bean.livedata.FirmwareInfoBean
import com.dorritro.btmobile.lib.bean.livedata.UpdateInfoBean
import com.dorritro.btmobile.lib.bean.livedata.UpdatePackageBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.event.ClassBluetoothMsgEvent
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCheckCmd
import com.dorritro.btmobile.lib.bluetooth.core.BTMobileCoreCmd
import com.dorritro.btmobile.lib.bluetooth.core.CoreErrorStatus
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.entity.BTCoreEntity
import com.dorritro.btmobile.lib.db.entity.FileEntity
import com.dorritro.btmobile.lib.http.repository.AppRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.service.FileOkhttpService
import com.dorritro.btmobile.lib.service.bean.FileEvent
import com.dorritro.btmobile.lib.tools.VersionTool
import com.dorritro.btmobile.lib.utils.ByteUtils
import com.dorritro.module.battery.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch

class BluetoothUpgradeViewModel : BaseViewModel() {

    /**
     * Written only by getCanSendCmd; startUpgrade keeps posting CBQueryCanSendCmdStatus every 300
     * ms until this becomes true.
     */
    var canSendCmd = false
    /**
     * Holds the coroutine started by startUpgrade so that receiveMsg can cancel the running
     * transfer when the device rejects a frame.
     */
    private var updateJob: Job? = null

    private var sendCount: Int = 0
    private val repository: AppRepository = AppRepository()

    /**
     * Carries stage codes: 100 after the request frame, 200 after the data, 300 after the
     * checksum, 301 after reset, 302 with the version on success, -1 on failure, 400 when the
     * download fails and 1001 when the file is missing and Wi-Fi is off.
     */
    val packageLiveData = MutableLiveData<UpdatePackageBean>()
    /**
     * Percentage from 0 to 100, posted once per 128-byte chunk by updatePackage.
     */
    val progressLiveData = MutableLiveData<Int>()
    val updateInfoLiveData = MutableLiveData<UpdateInfoBean>()
    /**
     * Only ever posts 200, when checkVersion finds no newer firmware or no package data.
     */
    val versionCheckLiveData = MutableLiveData<Int>()
    val versionLiveData = MutableLiveData<String>()

    private var firmwareInfo = FirmwareInfoBean()
    private var serialNumber = ""
    private var fileName = ""
    private var firmwareVersion: String = ""
    private var filePath = ""
    private var hardwareVersion: String = ""
    /**
     * startUpgrade replaces this with a fresh latch just before the reset, so a version event that
     * arrived earlier cannot end the wait in checkUpgradeResult.
     */
    private var versionLatch = CountDownLatch(1)
    /**
     * The payload after the 45-byte header, filled by requestPackage; it stays empty when
     * validation fails, and startUpgrade checks for that.
     */
    private var firmwareBytes = ByteArray(0)



    /**
     * Pairs with the unregister in onCleared, so the subscriber methods receive events for the
     * whole life of the ViewModel.
     */
    init {
        EventBus.getDefault().register(this)
    }

    //检测升级后的版本，与固件版本相等，固件升级成功，
    //否则升级失败
    private suspend fun checkUpgradeResult(){
        // Gives the device 30 seconds to report its version after reset; on timeout
        // withTimeoutOrNull yields null and the elvis branch posts -1 without deleting any files.
        withTimeoutOrNull(30000){
            // Polls the latch count with delay instead of calling await, so the coroutine stays
            // suspendable and cancellable.
            while (versionLatch.count!=0L){
                //等待读取版本信息
                delay(1)
            }
            val hardwareVersionStr = VersionTool.normalizeVersion(hardwareVersion)
            // Compares normalized strings, e.g. a server version "1.2" against a device report
            // "V1.2", which getVersionEvent has already cut down to "1.2"; a match posts 302.
            if(VersionTool.normalizeVersion(firmwareVersion)==hardwareVersionStr){
                XLog.e("固件升级成功")
                packageLiveData.postValue(UpdatePackageBean(302, 0, hardwareVersionStr))
            }else{
                XLog.e("固件升级异常: 升级后版本信息不一样，固件版本:${firmwareVersion},"+
                        " 硬件版本:${hardwareVersion}")
                // Deletes the extracted bin and the zip, so the next attempt downloads again.
                updateFailure()
            }
        }?:let {
            XLog.e("固件升级异常: 超时处理")
            packageLiveData.postValue(UpdatePackageBean(-1))
        }
    }

    /**
     * Reuses a downloaded zip and an earlier extraction where their database records exist, and
     * otherwise downloads; each path that gets a usable bin ends in startUpgrade.
     */
    private suspend fun getFile() {
        //先查数据库 是否有下载
        val fileEntity = queryFileEntity(firmwareInfo.fileUrl)
        // A record whose file has been deleted from disk counts as missing, and the zip is fetched
        // again.
        if (fileEntity == null || !File(fileEntity.path).exists()) {
            //判断网络状态，wifi的话直接下载
            if (NetworkUtils.isWifiConnected()) {
                // Only enqueues the download; the upgrade continues in fileEvent when action 200
                // arrives.
                downloadFile()
            } else {
                // Downloads start automatically only on Wi-Fi; 1001 leaves the choice to the UI.
                packageLiveData.postValue(UpdatePackageBean(1001))
            }
        } else {
            Log.w("123", "文件已存在,不用下载 $fileEntity")
            //判断是否是 解压过
            val btCoreEntity = queryCoreEntity(firmwareInfo.fileUrl)
            // An existing core record means the zip was already unzipped, so its stored name and
            // path are used directly.
            if (btCoreEntity != null) {
                //文件已被解压
                Log.w("123", "btCoreFile $btCoreEntity")
                fileName = btCoreEntity.name
                filePath = btCoreEntity.path
                startUpgrade()
            } else if (!unZip(fileEntity.path,firmwareVersion)) {
                XLog.e("解压文件错误")
                ToastUtils.showShort(R.string.setting_firmware_update_updating_error)
                // Reports the failure as a dialog with hasUpdate false and placeholder versions.
                val dialog = UpdateInfoBean(
                    hasUpdate = false,
                    name = "null",
                    info = firmwareInfo.describe,
                    remoteVersion = "1.0",
                    localVersion = "1.0"
                )
                updateInfoLiveData.postValue(dialog)
            } else {
                // Queried only for the log line below.
                val coreEntity = queryCoreEntity(firmwareInfo.fileUrl)
                Log.w("123", "解压固件包，继续升级:$coreEntity")
                startUpgrade()
            }
        }
    }

    //request package
    private suspend fun requestPackage() {
        XLog.i("升级固件文件: ${filePath}")
        //检验固件包格式是否正确
        firmwareBytes = ByteArray(0)
        val isFrameworkValid = try {
            val bytes = FileInputStream(filePath).use { fis-> fis.readBytes() }
            // The header is 45 bytes, so the file must be longer for the payload to be non-empty;
            // a 1,045-byte file gives a 1,000-byte payload.
            if(bytes.size > 45){
                // 检查文件头中的版本和sku
                val actualCode:ByteArray = bytes.copyOfRange(5, 13)
                val actualSku:ByteArray = bytes.copyOfRange(13, 23)
                val expectSku = "TDBT006A11".toByteArray()
                val codeIsEqual = try {
                    // The expected SKU is zero-padded to the field's 10 bytes; a longer value
                    // makes copyInto throw, which counts as a mismatch.
                    val skuBytes = ByteArray(actualSku.size)
                    expectSku.copyInto(skuBytes, 0, 0, expectSku.size)
                    actualSku.contentEquals(skuBytes)
                } catch (e: Exception) {
                    XLog.w("检测固件信息异常: ${e.message}")
                    false
                }
                // Only the first five bytes are compared, e.g. "V1.2.3" checks "V1.2." against the
                // header; an expected value shorter than five bytes, such as "V1.2", makes
                // copyInto throw and fails the check.
                val expectCode = "V${firmwareVersion}".toByteArray()
                val codeVersionIsEqual = try {
                    val codeBytes = ByteArray(actualCode.size)
                    expectCode.copyInto(codeBytes, 0, 0, 5)
                    actualCode.copyOfRange(0, 5).contentEquals(codeBytes.copyOfRange(0, 5))
                } catch (e: Exception) {
                    XLog.w("检测固件信息异常: ${e.message}")
                    false
                }
                if(codeIsEqual && codeVersionIsEqual){
                    XLog.e("固件信息version: ${String(actualCode)}, sku:${String(actualSku)}")
                    firmwareBytes = bytes.copyOfRange(45, bytes.size)
                    true
                }else{
                    val skuMsg = "sku(${codeIsEqual}):${String(actualSku)}"
                    val versionMsg = "version(${codeVersionIsEqual}):${String(actualCode)}"
                    XLog.e("校验SKU和Version不通过, ${skuMsg}, ${versionMsg}")
                    false
                }
            }else{
                false
            }
        } catch (e:IOException) {
            e.printStackTrace()
            false
        }
        if(isFrameworkValid){
            Log.w("123", "fw size:${firmwareBytes.size}")
        }
        if(!isFrameworkValid){
            XLog.w("固件文件校验不通过")
            packageLiveData.postValue(UpdatePackageBean(-1))
            return
        }
        val btCoreEntity = queryCoreEntity(firmwareInfo.fileUrl)

        // The stored record must exist; unZip's insert runs as a child of its runBlocking, which
        // waits for it before returning.
        val updateSuffix = "V${btCoreEntity!!.version}"
        val updateFilename = "DORRITRO ${updateSuffix}"
        XLog.e("update file name:$updateFilename, size:${firmwareBytes.size}")
        //计算文件长度
        val length: Int = firmwareBytes.size
        var filenameBytes = ByteArray(0)
        // Writes the payload length as 4 big-endian bytes, e.g. 1000 becomes 00 00 03 E8, ahead of
        // the name and a zeroed 4-byte checksum field.
        for (i in 0..3) {
            filenameBytes += (length shr ((4 - i - 1) * 8)).toByte()
        }
        filenameBytes += updateFilename.toByteArray()
                //CheckSum为数据包 校验和填0
        filenameBytes += byteArrayOf(0,0,0,0)

        // receiveMsg accepts the reply to this CF 01 frame only with a valid checksum and status
        // byte 00.
        val requestPackage =
            BTMobileCoreCmd.buildFrame(byteArrayOf(0xCF.toByte(), 0x01.toByte()), filenameBytes)
        sendCommand(requestPackage, 3)
        //请求升级包,发送请求命令
        awaitDelay()
    }

    /**
     * Runs on its own IO coroutine in viewModelScope, so it still completes when it is called
     * after updateJob was cancelled.
     */
    private fun updateFailure() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                //删除下载的zip文件和解压后的文件
                File(filePath).delete()
                val queryFileEntity = queryFileEntity(firmwareInfo.fileUrl)
                queryFileEntity ?.let {
                    File(queryFileEntity.path).delete()
                }
            } catch (e:Exception) {
                XLog.w("删除固件文件异常:${e.message}")
            }
            // Posted after the deletes even if they threw.
            packageLiveData.postValue(UpdatePackageBean(-1))
        }
    }

    // 传固件包
    private suspend fun updatePackage() {
        // Sends 128-byte chunks; readSize is the exclusive end, clamped to the payload size. A
        // 300-byte payload sends 0–128, 128–256 and 256–300, and then copyOfRange(300, 300) is
        // empty and ends the loop.
        val size = 128
        var updateCount = 0
        var readSize: Int
        var start = 0
        val totalSize = firmwareBytes.size
        try {
            while (true) {
                readSize = if (start + size > firmwareBytes.size) {
                    firmwareBytes.size
                } else {
                    start + size
                }
                val readByteArray = firmwareBytes.copyOfRange( fromIndex = start, toIndex = readSize)
                if (readByteArray.isEmpty()) {
                    break
                }
                awaitDelay()
                //固件数据部分 需要每帧之间发送 控制发送速度
                val updatePackage = BTMobileCoreCmd.buildSerialCmd(readByteArray, updateCount)
                updateCount++
                sendCommand(updatePackage, 1)
                // Progress after each chunk, e.g. 256 * 100 / 300 gives 85 for the second chunk of
                // a 300-byte payload.
                progressLiveData.postValue((readByteArray.size + start) * 100 / totalSize)
                Log.w("123", "read size: ${readByteArray.size}, read count:$updateCount")
                start += readByteArray.size
            }
        } catch (e: Exception) {
            Log.w("123", "读取固件异常:${e.message}")
            // Rethrown so that startUpgrade's catch runs updateFailure.
            throw e
        }
    }

    //send checksum
    private suspend fun sendChecksum() {
        // The checksum covers only the payload, not the 45-byte header.
        val bArr =  firmwareBytes
        val checkSumCmd: ByteArray = byteArrayOf(0xCF.toByte(), 0x03.toByte())
        // 计算校验和
        val checksum = ByteUtils.checkSum16(bArr)
        // 生成校验和字节数组
        var checkSumBytes: ByteArray = ByteArray(0)
        // Splits the 16-bit sum high byte first and then swaps it, so 0x1234 is sent as 34 12.
        for (i in 0 until 2) {
            checkSumBytes += (checksum.toInt() shr ((2 - i - 1) * 8)).toByte()
        }
        // 交换字节顺序
        val checkSumBytesSwapped = byteArrayOf(checkSumBytes[1], checkSumBytes[0])
        // 生成校验和命令
        val checkSum = BTMobileCoreCmd.buildFrame(checkSumCmd, checkSumBytesSwapped)
        // Replied to as CF 03 and checked in receiveMsg.
        sendCommand(checkSum, 3)
    }

    /**
     * Action 200 carries the finished download path; path and version are captured on the main
     * thread before the IO coroutine unzips the file and starts the upgrade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun fileEvent(event: FileEvent) {
        when (event.action) {
            200 -> {
                //下载完成解压
                val downloadPath = event.filePath
                val softVersion = firmwareVersion
                viewModelScope.launch(Dispatchers.IO) {
                    unZip(downloadPath, softVersion)
                    startUpgrade()
                }
                Log.w("123", "download ${event.filePath}")
            }

            // Download failure is passed on as 400, and no upgrade starts.
            400 -> {
                //下载失败
                packageLiveData.postValue(UpdatePackageBean(400))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getCanSendCmd(event: CBGetCanSendCmdStatus) {
        val result = event.canSendCmdStatus
        canSendCmd = result
    }

    /**
     * Strips a leading V in either case: "V2.1" gives "2.1", and "V" alone gives "1.0". Other text
     * must parse as a float, so "2.1" is kept and "abc" becomes "1.0". Counting down the latch
     * releases checkUpgradeResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getVersionEvent(event: CoreVersionEvent) {
        if (event.action == 200) {
            var hardareVersionValue = event.versionInfo
            if (event.versionInfo.uppercase().startsWith("V")) {
                hardareVersionValue =
                    if (hardareVersionValue.length > hardareVersionValue.indexOf("V", ignoreCase = true) + 1) {
                        hardareVersionValue.substring(hardareVersionValue.indexOf("V", ignoreCase = true) + 1)
                    } else {
                        "1.0"
                    }
            } else {
                hardareVersionValue = try {
                    hardareVersionValue.toFloat()
                    hardareVersionValue
                } catch (e: Exception) {
                    "1.0"
                }
            }
            hardwareVersion = hardareVersionValue
            versionLiveData.postValue(hardareVersionValue)
            versionLatch.countDown()
        }
    }

    /**
     * The millisecond timestamp makes each zip name unique; FileOkhttpService reports the result
     * back as a FileEvent.
     */
    fun downloadFile() {
        val zipName = "BTCore_${System.currentTimeMillis()}.zip"
        val downloadService = Intent()
        downloadService.putExtra("url", firmwareInfo.fileUrl)
        downloadService.putExtra("file_name", zipName)
        val application = BaseApplication.instance
        JobIntentService.enqueueWork(application, FileOkhttpService::class.java, 1000, downloadService)
        Log.w("123", "下载文件")
    }

    /**
     * Returns the last row the DAO gives for this URL, or null when there is none.
     */
    private suspend fun queryCoreEntity(fileUrl: String): BTCoreEntity? {
        val context: Context = BaseApplication.instance.baseContext
        val btCoreFiles = AppDatabase.getInstance(context).btCoreDao().queryByFileId(fileUrl)
        if (btCoreFiles.isNotEmpty()) {
            val btCoreFile = btCoreFiles[btCoreFiles.size - 1]
            return btCoreFile
        }
        return null
    }

    /**
     * Without the unregister, EventBus would keep delivering events to a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Same pattern as queryCoreEntity: the last matching file row, or null.
     */
    private suspend fun queryFileEntity(fileUrl: String): FileEntity? {
        val context: Context = BaseApplication.instance.baseContext
        val fileEntity = AppDatabase.getInstance(context).fileDao().queryByUrl(fileUrl)
        if (fileEntity.isNotEmpty()) {
            val btFile = fileEntity[fileEntity.size - 1]
            return btFile
        }
        return null
    }

    /**
     * The type argument is passed to SendMsgEvent as count. The 10 ms pause after each post spaces
     * out consecutive frames.
     */
    private suspend fun sendCommand(requestPackage: ByteArray, type: Int) {
        sendCount++
        setMsgFlag(1)
        val publish = SendMsgEvent(requestPackage, count = type)
        EventBus.getDefault()
            .post(publish)
        delay(10L)
    }

    //解压文件到指定路径
    private fun unZip(fileUri: String,softVersion:String): Boolean = runBlocking {
        //目录名是服务器传过来的softCode
        //目标文件的解压路径
        val pathname = BaseApplication.instance.getExternalFilesDir(
            Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + File.separator + "BTCore" +
                File.separator + firmwareInfo.softCode
        val fileEntity = File(fileUri)
        var ResultStatus = false
        // A missing or non-file path posts a tip and returns false before anything is extracted.
        if (!fileEntity.isFile) {
            tip.postValue("download file error")
            return@runBlocking ResultStatus
        }
        //解压
        try {
            ZipUtils.unzipFile(fileUri, pathname)
        } catch (e:Exception) {
            ToastUtils.showShort("解压异常")
            XLog.e("解压异常:${e.message}")
            return@runBlocking ResultStatus
        }
        val file = File(pathname)
        if (file.isDirectory) {
            val listFiles = file.listFiles()
            if(listFiles.isEmpty()){
                Log.w("123", "解压后无文件,目标文件${fileUri}")
            }
            var totalFile: File? = null
            for (file1 in listFiles) {
                Log.w("123", "解压文件${file1.name}")
                // The first entry whose name ends in .bin in any case wins, which can include
                // files left in the folder by an earlier extraction.
                if (file1.name.uppercase().endsWith(".BIN")) {
                    totalFile = file1
                    break
                }
            }

            val binFile = totalFile ?: return@runBlocking ResultStatus
            val nameSplit = binFile.name.split(".")
            // Drops only the last extension, e.g. "core.v2.bin" becomes "core.v2".
            fileName = if (nameSplit.isNotEmpty()) {
                val fileEnd = binFile.name.split(".")[nameSplit.size - 1]
                binFile.name.replace(".${fileEnd}", "")
            } else {
                binFile.name
            }
            filePath = binFile.absolutePath
            // The launch is a child of runBlocking, so the record is stored before unZip returns.
            // Its version, softVersion, becomes the name suffix in requestPackage.
            launch(Dispatchers.IO) {
                val btCoreFile = BTCoreEntity().apply {
                    name = fileName
                    fileId = firmwareInfo.fileUrl
                    path = binFile.absolutePath
                    version = softVersion
                    md5 = with(ByteUtils) { FileUtils.getFileMD5(binFile).toHexMd5String() }
                    createTime = System.currentTimeMillis()
                }
                AppDatabase.getInstance(BaseApplication.instance.baseContext).btCoreDao()
                    .insert(btCoreFile)
            }
            ResultStatus = true
        }
        ResultStatus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun receiveMsg(event: ClassBluetoothMsgEvent) {
        // Bytes 6 and 7 carry the command and byte 8 the status, so any message shorter than 9
        // bytes cannot be handled here.
        val msgBytes = event.msg
        val substring = byteArrayOf(msgBytes[6], msgBytes[7])
        val typeCmd = with(ByteUtils) { substring.toHexString() }
        let {
            when (typeCmd) {
                "CF 01", "CF 02", "CF 03", "DF 01" -> {
                    // True means success: a valid checksum and status 00 for CF replies, or
                    // isResetOk for the DF 01 reset reply.
                    val errorStatus = when (typeCmd) {
                        "CF 01" -> {
                            BTMobileCoreCheckCmd.isChecksumValid(msgBytes) && msgBytes[6] == 0xCF.toByte() && msgBytes[7] == 0x01.toByte() && msgBytes[8] == 0x00.toByte()
                        }
                        "CF 02" -> {
                            BTMobileCoreCheckCmd.isChecksumValid(msgBytes) && msgBytes[6] == 0xCF.toByte() && msgBytes[7] == 0x02.toByte() && msgBytes[8] == 0x00.toByte()
                        }
                        "CF 03" -> {
                            BTMobileCoreCheckCmd.isChecksumValid(msgBytes) && msgBytes[6] == 0xCF.toByte() && msgBytes[7] == 0x03.toByte() && msgBytes[8] == 0x00.toByte()
                        }
                        "DF 01" -> {
                            BTMobileCoreCheckCmd.isResetOk(msgBytes)
                        }
                        else->{
                            false
                        }
                    }
                    // setMsgFlag(0) pairs with the setMsgFlag(1) in sendCommand.
                    if (errorStatus) {
                        setMsgFlag(0)
                    } else {
                        val errStatus = CoreErrorStatus().getErrorMessageFromFrame(msgBytes)
                        XLog.e("测试异常，终止执行 typeCmd:[$typeCmd], errorStatus:${msgBytes[8]}, $errStatus")
                        packageLiveData.postValue(UpdatePackageBean(-1))
                        // Cancelling raises CancellationException at startUpgrade's next
                        // suspension point, and its catch then calls updateFailure as well.
                        if(updateJob!=null&&updateJob?.isActive==true){
                            updateJob?.cancel()
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: request frame, payload chunks, checksum, reset, then the version check. Each
     * step posts its stage code, and any exception ends in updateFailure.
     */
    private fun startUpgrade(){
        updateJob = viewModelScope.launch(Dispatchers.IO) {
            Log.w("123", "获取固件文件路径:${filePath}")
            //等待可以发送指令
            while (!canSendCmd) {
                EventBus.getDefault().post(CBQueryCanSendCmdStatus(1))
                delay(300L)
            }
            XLog.i("开始固件升级")
            try {
                requestPackage()
                // An empty payload means requestPackage failed validation, which has already
                // posted -1.
                if (firmwareBytes.isEmpty()) {
                    updateFailure()
                    return@launch
                }
                packageLiveData.postValue((UpdatePackageBean(100)))
                updatePackage()
                awaitDelay()
                packageLiveData.postValue(UpdatePackageBean(200))
                sendChecksum()
                awaitDelay()
                packageLiveData.postValue(UpdatePackageBean(300))
                delay(500L)
                // Must come before the reset, so that only a version reported after it counts.
                versionLatch = CountDownLatch(1)
                //发送复位指令
                sendCount++
                setMsgFlag(1)
                XLog.i("发送复位指令")
                // If activeService is null nothing is sent, and checkUpgradeResult times out after
                // 30 seconds.
                BaseApplication.instance.activeService?.sendData()
                packageLiveData.postValue(UpdatePackageBean(301))
                checkUpgradeResult()
            } catch (e:Exception) {
                XLog.w("升级过程异常:${e.message}")
                updateFailure()
            }
        }
    }

    /**
     * Runs on the main dispatcher and uses the device address as the serial number. Only the first
     * record from the server is used, and an empty list means no update.
     */
    fun checkVersion() {
        viewModelScope.launch {
            serialNumber = BaseApplication.instance.activeService?.deviceAddress ?: ""
            val packageSnList = repository.getPackageSnList( serialNumber)
            if (packageSnList.data!!.records.size == 0) {
                versionCheckLiveData.postValue(200)
                return@launch
            }
            val snListBean = packageSnList.data!!.records[0]
            firmwareInfo.describe = snListBean.softName
            firmwareInfo.remoteVersion = snListBean.maxVersion
            firmwareInfo.softCode = snListBean.softCode
            val packageInfo =
                repository.getPackageInfo(serialNumber, snListBean.maxVersionSoftId)
            // An empty URL is stored when the server gives no package data.
            firmwareInfo.fileUrl = packageInfo.data?.url ?: ""
            delay(500L)
            val result = packageInfo.data
            if (result == null) {
                Log.w("123", "result:null")
                versionCheckLiveData.postValue(200)
            } else {

                val coreDevice = BaseApplication.instance
                val deviceKey = coreDevice.activeService?.deviceKey ?: ""
                val softVersion = VersionTool.normalizeVersion(deviceKey)
                val remoteVersion = VersionTool.normalizeVersion(firmwareInfo.remoteVersion)
                // Versions are compared as floats, e.g. remote "1.3" against device "1.2" offers
                // an update; any parse error counts as no update.
                val compareVersion = try {
                        VersionTool.normalizeVersion(remoteVersion).toFloat() >
                                VersionTool.normalizeVersion(softVersion).toFloat()
                    } catch (e:Exception) {
                        XLog.w("对比固件版本异常: ${e.message}")
                        false
                    }
                if (compareVersion) {
                    // Cuts the remote version down the same way getVersionEvent does, so that
                    // checkUpgradeResult compares like with like.
                    val firmwareVersionValue = if (firmwareInfo.remoteVersion.uppercase().startsWith("V")) {
                        if (firmwareInfo.remoteVersion.length > firmwareInfo.remoteVersion.indexOf("V", ignoreCase = true) + 1) {
                            firmwareInfo.remoteVersion.substring(firmwareInfo.remoteVersion.indexOf("V", ignoreCase = true) + 1)
                        } else {
                            "1.0"
                        }
                    } else {
                        try {
                            firmwareInfo.remoteVersion.toFloat()
                            firmwareInfo.remoteVersion
                        } catch (e:Exception) {
                            "1.0"
                        }
                    }
                    firmwareVersion = firmwareVersionValue

                    val dialog = UpdateInfoBean(
                        hasUpdate = true,
                        name = firmwareInfo.softCode,
                        info = firmwareInfo.describe,
                        remoteVersion = firmwareVersion,
                        localVersion = softVersion
                    )
                    updateInfoLiveData.postValue(dialog)
                } else {
                    versionCheckLiveData.postValue(200)
                }
            }
        }
    }

    /**
     * Depends on checkVersion having filled firmwareInfo and firmwareVersion, because getFile
     * looks up records by its fileUrl.
     */
    fun upgradeVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            getFile()
        }
    }

}
