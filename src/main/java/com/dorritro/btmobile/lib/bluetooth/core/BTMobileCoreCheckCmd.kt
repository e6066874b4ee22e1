/*
 * Validates and decodes response frames from the tester. Each frame is laid out as 55 AA, a
 * two-byte length, its bitwise inverse, a two-byte command type at indexes 6 and 7, the payload
 * from index 8, and a final XOR checksum. Every check first passes the frame through
 * isChecksumValid, then matches the command type before it reads payload bytes. Decoded battery
 * results are written into a BatteryBean the caller supplies; the voltage read returns a Float,
 * and the other checks return Boolean.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import android.util.Log

import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bluetooth.classic.bean.BatteryBean
import com.dorritro.btmobile.lib.utils.toHexString

import kotlin.experimental.xor

object BTMobileCoreCheckCmd {
    /**
     * 判断校验码是否正确
     */
    fun isChecksumValid(data: ByteArray): Boolean {
        if (data.size <= 6 || data[0] != 0x55.toByte() || data[1] != 0xAA.toByte())  return false
        val checkSum: Byte = data[data.size-1]
        // The XOR runs from the length bytes through the last payload byte, skipping the header
        // and the checksum, the same span BTMobileCoreCmd.buildFrame uses.
        var xor = data[2]
        for (index in 3..data.size-2) {
            xor = xor xor data[index]
        }
        if (checkSum != xor) {
            XLog.w("cmd", "校验码不对, 指令: ${data[6]} ${data.getOrNull(7)}, 长度: ${data.size}, cmd: ${data.toHexString(" ")}")
            return false
        }
        return true
    }

    /**
     * 判断夹子连接是否良好
     */
    fun isClampConnectionGood(data: ByteArray): Boolean {
        if (!isChecksumValid(data)) return false
        if (data[6] != 0xFE.toByte() || data[7] != 0x02.toByte()) return false
        val errorStatus = data[8]
        val errorNum = data[9]
        // A payload of 00 00 means good contact and 00 01 means poor contact; any other pair also
        // returns false.
        if (errorStatus == 0.toByte() && errorNum == 0.toByte()) {
            Log.i("cmd", "夹子连接良好")
            return true
        } else if (errorStatus == 0.toByte() && errorNum == 1.toByte()) {
            Log.w("cmd", "夹子连接不良")
            return false
        } else {
            return false
        }
    }

    /**
     * 判断设置电池参数请求, Ack是否成功
     */
    fun isSetBatteryParamAck(data: ByteArray): Boolean {
        // A size of exactly 10 fixes a one-byte payload: a length of 8 plus the two header bytes.
        // isChecksumValid runs first, so a bad checksum is logged before this warning.
        if (!isChecksumValid(data) || data.size != 10 || data[6] != 0xEE.toByte() || data[7] != 0x01.toByte() ) {
            Log.w("cmd", "发送设置电池参数指令响应不对")
            return false
        }
        return if (data[8] == 0.toByte()) {
            Log.i("cmd", "发送设置电池参数指令成功")
            true
        } else {
            Log.w("cmd", "发送设置电池参数指令失败")
            Log.w("cmd", "发送设置电池参数指令响应不对")
            false
        }
    }

    fun isResetOk(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data[6] == 0xDF.toByte() && data[7] == 0x01.toByte() && data[8] == 0.toByte()) {
            Log.i("cmd", "复位正常")
            return true
        }
        return false
    }

    /**
     * 解析电池测试结果
     */
    fun parseBatteryTest(data: ByteArray, bean: BatteryBean): Boolean {
        // data[3] is the low length byte; 25 means a 27-byte frame whose 18 payload bytes fill
        // indexes 8 to 25, which covers every index read below.
        if (!isChecksumValid(data) || data[3] != 25.toByte()) {
            Log.i("cmd", "电池测试失败2 校验结果: ${isChecksumValid(data)}, 长度: ${data.size}")
            Log.w("cmd", "data: ${data.toHexString(" ")}")
            return false
        }

        if (data[6] != 0xDE.toByte() || data[7] != 0x02.toByte()) return false

        val errorStatus = data[8]
        val batteryState = data[9]
        val v1 = data[10]
        val v2 = data[11]
        val c1 = data[12]
        val c2 = data[13]
        val c3 = data[14]
        val c4 = data[15]
        val r1 = data[16]
        val r2 = data[17]
        val r3 = data[18]
        val r4 = data[19]
        val soh = data[20]
        val soc = data[21]

        return if (errorStatus == 0.toByte()) {
            var volSum = 0
            // The bytes are combined big-endian as unsigned values in hundredths of a volt: 0x04
            // 0xE2 gives 1250, so vol is 12.5.
            arrayOf(v1, v2).forEachIndexed { index, byte ->
                volSum += byte.toInt() and 0xFF shl (8 * (2 - 1 - index))
            }
            val vol = volSum / 100f

            var cca = 0
            arrayOf(c1, c2, c3, c4).forEachIndexed { index, byte ->
                cca += byte.toInt() and 0xFF shl (8 * (4 - 1 - index))
            }

            var resistanceSum = 0
            arrayOf(r1, r2, r3, r4).forEachIndexed { index, byte ->
                resistanceSum += byte.toInt() and 0xFF shl (8 * (4 - 1 - index))
            }
            // Resistance arrives in tenths: a raw 0x00000032 (50) becomes 5.0, which is logged as
            // milliohms.
            val resistance = resistanceSum / 10f
            val sohStatus = soh.toUByte().toInt()
            val socStatus = soc.toUByte().toInt()
            Log.i("cmd", "电池测试成功 vol:${vol}V, cca:${cca}A, resistance:${resistance}mΩ, 电池状态:${batteryState.toInt()}, soh:${sohStatus}, soc:${socStatus}")
            bean.voltage = vol
            bean.coldCrankingAmps = cca
            bean.resistance = resistance
            bean.stateOfHealth = sohStatus
            bean.stateOfCharge = socStatus
            // The battery state is stored as a signed byte value, unlike soh and soc, which are
            // read unsigned.
            bean.status = batteryState.toInt()
            true
        } else {
            Log.i("cmd", "电池测试失败")
            false
        }
    }

    /**
     * 解析当前电压
     */
    fun parseVoltage(data: ByteArray): Float {
        // Every rejection returns 0f, the same value as a real zero-volt reading.
        if (!isChecksumValid(data)) return 0f
        if (data[6] != 0xFE.toByte() || data[7] != 0x03.toByte()) return 0f

        val length = data[9]
        // data[9] must be nonzero before the two voltage bytes at indexes 10 and 11 are read.
        if (length.toUByte().toInt() <= 0) return 0f
        val v1 = data[10]
        val v2 = data[11]
        var volSum = 0
        arrayOf(v1, v2).forEachIndexed { index, byte ->
            volSum += byte.toInt() and 0xFF shl (8 * (2 - 1 - index))
        }
        val vol = volSum / 100f
        Log.i("cmd", "读取当前电压:${vol}V")
        return vol
    }
}
