/*
 * Exports collected voltage readings to a timestamped text file. Callers fill volumes and set
 * headerText, then call saveVolumes. It does nothing while the header is blank and otherwise
 * writes on an IO coroutine. The file goes to Documents/vols when the public Documents directory
 * exists, or else to the app's external "vol" directory. It holds the header line, then one value
 * per line.
 */
package com.dorritro.module.battery.repository

import android.os.Environment
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.XLog
import java.io.File
import java.io.FileWriter
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VolRepository {

    var volumes = ArrayList<String>()
    var headerText = ""

    fun saveVolumes() {
        if (headerText.isBlank()) {

            return
        }

        GlobalScope.launch(Dispatchers.IO) {

            // Collections.copy needs a destination at least as long as the source, so the list is
            // padded with empty strings first.
            val dataToSave = ArrayList<String>()

            for (i in volumes.indices) {
                dataToSave.add("")
            }

            Collections.copy(dataToSave, volumes)

            // The header is read once inside the coroutine, and the write then uses this local and
            // the copied list.
            val header = headerText

            var saveLocation = Utils.getApp().getExternalFilesDir("vol")!!
                .absolutePath
            val rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath

            if (File(rootPath).isDirectory) {
                val path = rootPath + File.separator + "vols"
                val file = File(path)
                if (!file.exists()) {
                    file.mkdirs()
                }

                saveLocation = file.absolutePath
            }

            // Names follow vols_<yyyy-MM-dd_HH-mm-ss>.txt from the current time, so two saves
            // within the same second share a name, and append mode then adds both to one file.
            val fileName = TimeUtils.getSafeDateFormat("yyyy-MM-dd_HH-mm-ss").format(Date()).let { "vols_$it.txt" }

            var fw: FileWriter? = null
            try {

                val stringBuilder = StringBuilder()

                fw = FileWriter(saveLocation + "/" + fileName, true)

                fw.write(header + "\n")

                for (x in dataToSave) {

                    stringBuilder.setLength(0)

                    val line = x

                    // Each entry is handled as a list's bracketed text: "[3.71, 3.72]" loses its
                    // brackets, splits on ", " and becomes the lines "3.71" and "3.72".
                    val output = line
                        .replace("[", "")
                        .replace("]", "")
                        .split(", ")

                    for (value in output) {
                        stringBuilder.append(value.trim())
                        stringBuilder.append("\n")
                    }

                    fw.write(stringBuilder.toString())
                }
            } catch (e: Exception) {
                val message = "采集电压导出文件异常:" + e.message
                XLog.w(message)
            } finally {
                fw?.close()
            }
        }
    }

}
