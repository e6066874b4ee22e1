/*
 * Builds command frames for the tester. Each builder encodes its arguments as payload bytes and
 * passes a two-byte command type to buildFrame, which adds the 55 AA header, the length, the
 * inverted length and the XOR checksum. The resulting arrays are the requests that match the
 * response frames parsed by BTMobileCoreCheckCmd.
 */
package com.dorritro.btmobile.lib.bluetooth.core

import com.dorritro.btmobile.lib.utils.ByteUtils

import kotlin.experimental.inv
import kotlin.experimental.xor

/**
 * 蓝牙指令相关
 *
 */
object BTMobileCoreCmd {
    /**
     * 设置SN码
     * @param bs SN码数据
     */
    fun buildSerialCmd(bs: ByteArray, vin: Int): ByteArray {
        val type = byteArrayOf(0xCF.toByte(), 0x02.toByte())
        var vinBytes = byteArrayOf()
        for (i in 0..3) {
            // vin is split big-endian: 0x01020304 gives 01 02 03 04.
            vinBytes = vinBytes.plus((vin shr 8 * (4 - 1 - i)).toByte())
        }
        val sn = ByteUtils.checkSum16(bs)
        val serialNumberSizeBytes = byteArrayOf(( (sn.toInt() shr 8) and 0xFF).toByte(), (sn).toByte())
        // The two checkSum16 bytes are swapped, so the value is appended low byte first.
        val serialNumberSize = byteArrayOf(serialNumberSizeBytes[1], serialNumberSizeBytes[0])
        return buildFrame(type, vinBytes + bs + serialNumberSize)
    }

    /**
     * 点火开关打开时蓄电池的端电压
     */
    fun buildReadVoltageCmd() = buildVoltageCmd(0x01)

    /**
     * 读取电压
     */
    fun buildVoltageCmd(ignitionType: Int): ByteArray {
        val type = byteArrayOf(0xFE.toByte(), 0x03.toByte())
        return buildFrame(type, byteArrayOf(ignitionType.toByte()))
    }

    /**
     * 夹子检测
     */
    fun buildClampCheckCmd(): ByteArray {
        val type = byteArrayOf(0xFE.toByte(), 0x02.toByte())
        return buildFrame(type, byteArrayOf())
    }

    /**
     * 设置电池参数请求
     */
    fun buildBatterySettingCmd(type: Int, model: Int, modelInt: Int): ByteArray {

        val commandId = byteArrayOf(0xEE.toByte(), 0x01.toByte())
        val typeByte = byteArrayOf(type.toByte())
        val modelByte = byteArrayOf(model.toByte())
        var modelIntByte = byteArrayOf()
        for (i in 0..3) {
            modelIntByte = modelIntByte.plus(( modelInt shr 8 * ( 4 - 1 - i) ).toByte())
        }
        return buildFrame(commandId, typeByte + modelByte + modelIntByte)
    }


    fun buildFrame(cmdType: ByteArray, cmdData: ByteArray): ByteArray {
        var frame = byteArrayOf()

        // The length counts every byte after the header: two length bytes, two inverted bytes, the
        // command type, the payload and the checksum. A clamp check with no payload gives 7.
        val frameLength = cmdType.size + 2 + 2 + cmdData.size + 1

        var frameLengthBytes = byteArrayOf()
        for (i in 0..1) {
            frameLengthBytes = frameLengthBytes.plus((frameLength shr 8 * (2 - 1 - i)).toByte())
        }

        val frameLengthNotBytes = byteArrayOf(frameLengthBytes[0].inv(), frameLengthBytes[1].inv())

        frame += frameLengthBytes + frameLengthNotBytes + cmdType + cmdData

        val header = byteArrayOf(0x55.toByte(), 0xAA.toByte())
        // 校验码: 帧内容逐字节异或
        var checkSumByte = frame[0]
        for (index in 1 until frame.size) {
            checkSumByte = checkSumByte xor frame[index]
        }
        val checkSum = byteArrayOf(checkSumByte)

        val output = header + frame + checkSum
        return output
    }

}
