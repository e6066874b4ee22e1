/*
 * Application subclass that sets up process-wide state at startup: it publishes itself through the
 * companion instance, starts the login SDK, reads the saved Bluetooth type, configures XLog file
 * logging and ARouter, applies the saved or system language, and listens for adapter state
 * changes. connectDevice binds either the classic or the core Bluetooth service, chosen by
 * bluetoothType. The matching ServiceConnection callback later sets activeService and saves the
 * type. isConnected, isConnectionIdle, disconnect and disconnectDevice all read activeService, so
 * they treat the app as unconnected until a bind has completed.
 */
package com.dorritro.btmobile.lib.app

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.PatternFlattener
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator
import com.dorritro.btmobile.lib.bluetooth.ABluetoothService
import com.dorritro.btmobile.lib.bluetooth.BluetoothType
import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.bluetooth.event.BluetoothConnectEvent
import com.dorritro.btmobile.lib.broadcast.BluetoothBroadcastReceiver
import com.dorritro.btmobile.lib.tools.AppLanguageUtils
import com.dorritro.lms.sdk.LMS

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

open class BaseApplication:Application() {

    /**
     * exitApp disconnects first and then finishes each activity held in this list.
     */
    val activities = ArrayList<Activity>()
    /**
     * Created lazily, on first use by registerReceiver in onCreate.
     */
    private val bluetoothObserver by lazy { BluetoothBroadcastReceiver() }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so getInstance works for code reached from the rest of
        // onCreate.
        instance = this
        // The login SDK keeps the account and the server address; every login state check reads it. Its version and
        // statement requests send the product type.
        LMS.getInstance().init(this).setProductType(com.dorritro.btmobile.lib.http.repository.AppRepository.PRODUCT_TYPE)

        // Falls back to 1 when nothing is saved, and connectDevice treats 1 as the core service.
        bluetoothType = SPUtils.getInstance().getInt("bluetooth_type", 1)
        // auto_connect is written as true on every process start.
        SPUtils.getInstance().put("auto_connect", true)

        init()

        ARouter.init(this)

        // 检测和更新应用语言
        val language = PreferenceManager.getDefaultSharedPreferences(baseContext).getString("language", "")!!
        // An empty value means no language was ever chosen; the system language is saved here, so
        // later starts take the else branch.
        if (TextUtils.isEmpty(language)) { // 首次启动应用，自动选择当前手机语言
            val systemLanguage = AppLanguageUtils.getSystemLanguage()
            LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(systemLanguage), null)
            PreferenceManager.getDefaultSharedPreferences(baseContext).edit()
                    .putString("language", systemLanguage)
                    .apply()
        } else {
            val language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "")
            LanguageUtils.updateAppContextLanguage(AppLanguageUtils.getLocale(language!!), null)
        }

        // 预先创建并销毁一个 WebView
        val webview = WebView(this)
        webview.destroy()
        // 蓝牙观察者
        registerReceiver(bluetoothObserver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))


    }

    // region 蓝牙连接与类型获取

    var autoConnect = true //是否启动自动连接 默认是启动自动连接

    var isConnecting = false //是否正在连接设备
    var connectDevice : BluetoothDevice? = null //当前连接的设备

    var bluetoothType = 0 //sp保存的蓝牙类型

    var activeService: ABluetoothService? = null
    private var coreService: CoreBluetoothLeService? = null
    private var classicService: ClassicBluetoothLeService? = null

    /**
     * On a classic binder it stores the service, sets type 2 and persists it, so later calls to
     * connectDevice and later process starts bind the classic service again.
     */
    private val classicConnect = object : ServiceConnection{
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            if(service is ClassicBluetoothLeService.BluetoothBinder){
                classicService = service.service
                bluetoothType = 2
                SPUtils.getInstance().put("bluetooth_type", 2)
                activeService = classicService
            }
        }

        // Android calls this when the bound service's process dies, not on unbindService; only
        // classicService is cleared here.
        override fun onServiceDisconnected(name: ComponentName) {
            Log.w("123", "classicBluetoothStart onServiceDisconnected")
            classicService = null
        }
    }
    /**
     * Mirrors classicConnect for the core binder and records type 3.
     */
    private val coreConnect = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            if (service is CoreBluetoothLeService.BluetoothBinder) {
                coreService = service.service
                bluetoothType = 3
                SPUtils.getInstance().put("bluetooth_type", 3)
                activeService = coreService
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.w("123", "coreBluetoothStart onServiceDisconnected")
            coreService = null
        }
    }

    /**
     * @Description 当前蓝牙服务的连接状态是否为 0
     **/
    val isConnectionIdle: Boolean get() {
        // With no bound service this returns false, so "idle" needs a bound service whose state is
        // STATE_DISCONNECTED.
        val service = activeService ?: return false
        return service.connectionState == BluetoothProfile.STATE_DISCONNECTED
    }

    /**
     * @Description 是否已经连接蓝牙
     * @return true:连接，false:没连接
     **/
    val isConnected: Boolean get() {
        // False until onServiceConnected has set activeService.
        val service = activeService
        if(service != null && service.isConnected()){
            return true
        }
        return false
    }

    /**
     * 断开连接
     */
    fun disconnect(){
        val service = activeService
        if(service != null){

            //断开连接 重置未连接状态
            service.disconnect()

            // Unbinds with the same ServiceConnection that was used to bind this service type.
            when (service) {
                is ClassicBluetoothLeService -> unbindService(classicConnect)
                is CoreBluetoothLeService -> {
                    unbindService(coreConnect)
                }
            }
            connectDevice = null
            activeService = null
        } else {
            Log.w("123", "蓝牙服务没有运行，不需要解绑")
        }
        // Posted in both branches, so listeners hear about the disconnect even when no service was
        // bound.
        EventBus.getDefault().post(BluetoothConnectEvent(602, null))//蓝牙断开连接
    }

    /**
     * 断开蓝牙|结束应用
     */
    fun exitApp(){
        disconnect()
        for (activity in activities){
            activity.finish()
        }
    }

    fun connectDevice(device: BluetoothDevice){
        BluetoothType.isTargetDevice(device)

        // Binding is asynchronous. activeService is only set once onServiceConnected runs.
        // bluetoothType 2 (the mode page's "pros", read at start, or the classic service bound last) binds the
        // classic service; 1 ("pro", unset) and 3 (core bound last) bind the core (BLE) service.
        val classic = bluetoothType == 2
        // Example: with bluetoothType 2, ClassicBluetoothLeService is bound through
        // classicConnect; with 1 or 3, CoreBluetoothLeService is bound through coreConnect.
        val intent = Intent(this, if (classic) ClassicBluetoothLeService::class.java else CoreBluetoothLeService::class.java)
        intent.putExtra("address", device.address)
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, if (classic) classicConnect else coreConnect, Context.BIND_AUTO_CREATE)
    }

    /**
     * 获取当前连接的蓝牙名称
     **/
    val deviceName: String get() {
        // Returns the device's name when it is non-empty, otherwise "BTMobile Pro", which is also
        // returned when no device is set.
        if (connectDevice != null) {
            if (!TextUtils.isEmpty(connectDevice!!.name)) {
                var deviceName = connectDevice!!.name
                return deviceName
            }
            return "BTMobile Pro"
        }
        return "BTMobile Pro"
    }

    fun getBtService() = activeService

    /**
     * Unlike disconnect, this keeps the binding and activeService and posts no event; it only
     * clears connectDevice.
     */
    fun disconnectDevice(){
        val service = activeService
        if(service != null){
            service.disconnect()
            connectDevice = null
        } else {
            Log.w("123", "蓝牙服务没有运行，不需要解绑")
        }
    }

    /**
     * Runs before onCreate, so the base context already carries the saved language before any
     * resources are loaded.
     */
    override fun attachBaseContext(base: Context) {
        val language = PreferenceManager.getDefaultSharedPreferences(base).getString("language", "")!!
        super.attachBaseContext(AppLanguageUtils.createLocaleContext(base, language))
    }

    protected fun init() {
        val date = Date()
        // The date is read once, so a process that keeps running past midnight keeps writing to
        // the file named for its start day.
        val fileNameGenerator = ChangelessFileNameGenerator("logs_${SimpleDateFormat("yyyy-MM-dd").format(date)}.log")
        // getExternalFilesDir can return null, and the !! then throws. Files roll over at 5 MB
        // with up to 10 backups. Logs untouched for 30*24*60*60*1000 = 2,592,000,000 ms are
        // deleted; the Long factor keeps this product out of Int overflow.
        val filePrinter = FilePrinter.Builder(
            getExternalFilesDir("log")!!.absolutePath
        )
            .fileNameGenerator(fileNameGenerator)
            .backupStrategy(FileSizeBackupStrategy2(5L * 1024 * 1024, 10))
            .cleanStrategy(FileLastModifiedCleanStrategy(30 * 24 * 60 * 60 * 1000.toLong()))
            .flattener(PatternFlattener("{d}, {L}, {t}, {m}"))
            .build()
        //初始化xlog
        XLog.init(LogConfiguration.Builder().logLevel(LogLevel.ALL).tag("BTMobilePro_LOG").build(), filePrinter)
    }

    companion object {
        /**
         * The Java getter is named instance(), alongside the explicit getInstance().
         */
        @get:JvmName("instance")
        lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance() = instance
    }

}
