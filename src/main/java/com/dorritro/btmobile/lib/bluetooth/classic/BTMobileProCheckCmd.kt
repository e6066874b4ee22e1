/*
 * Validates and parses response frames received from the tester over classic Bluetooth.
 * isChecksumValid requires the two fixed header bytes and an XOR checksum in the last byte. Each
 * other checker calls it first, then requires an exact frame length and, except isAckOk, a fixed
 * signature in bytes 2 to 6, before reading the status or data bytes that follow. Multi-byte
 * values arrive as one decimal digit per byte and are rebuilt by weighting each byte. Results come
 * back as a Boolean, as a Float voltage with 0 on mismatch, or written into a BatteryBean.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

import android.util.Log
import com.dorritro.btmobile.lib.bluetooth.classic.bean.BatteryBean
import com.dorritro.btmobile.lib.bluetooth.classic.manage.utils.TypeConversion

/**
 * 蓝牙接收指令解析类.
 */

object BTMobileProCheckCmd {

    /**
     * Accepts any valid 9-byte frame whose byte 7 is zero; bytes 2 to 6 are not compared, so the
     * success response of any 9-byte command passes.
     */
    fun isAckOk(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 9 && data[7] ==  0x00.toByte()) {
            Log.i("cmd", "")
            return true
        }
        return  false
    }

    /**
     * Returns true only when both byte 7 and byte 8 are zero; every other status value, including
     * the ones logged as a poor clamp connection, returns false.
     */
    fun isClampConnectionOk(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 10) {
            if (data?.get(2)  !== 0x00.toByte()
            || data?.get(3)  !== 0x08.toByte()
            || data?.get(4)  !== 0xff.toByte()
            || data?.get(5)  !== 0xF7.toByte()
            || data?.get(6)  !== 0x01.toByte() ) {
            } else {
                if (data?.get(7)  == 0x00.toByte() && data?.get(8)  == 0x00.toByte()) {
                    Log.i("cmd", "夹子连接良好")
                    return true
                } else if (data?.get(7)  == 0x00.toByte() || data[8]  == 0x01.toByte()) {
                    Log.w("cmd", "夹子连接不良")
                }

            }
        }
        return false
    }

    fun isStartTestResponse(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 9) {
            if (data?.get(2) != 0x00.toByte()
                || data[3] != 0x06.toByte()
                || data[4] != 0xff.toByte()
                || data[5] != 0xF9.toByte()
                || data[6] != 0x09.toByte()
                || data[7] != 0x00.toByte()) {
            } else {
                Log.i("cmd", "起动测试指令成功，设备开始测试")
                return true
            }
        }
        return false
    }

    fun isConnectionNormal(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 9) {
            if (data?.get(2)  !== 0x00.toByte()
                || data[3]  !== 0x07.toByte()
                || data[4]  !== 0xff.toByte()
                || data[5]  !== 0xF8.toByte()
                || data[6]  !== 0x02.toByte()
                || data[7]  !== 0x00.toByte()) {
            } else {
                Log.i("cmd", "上下机连接正常")
                return true
            }
        }
        return false
    }

    /**
     * A signature match with a non-zero byte 7 also falls through to the wrong-response warning
     * below before false is returned.
     */
    fun isBatteryTestResponse(data: ByteArray):Boolean {
        if (isChecksumValid(data) && data.size == 9) {
            if (data[2] !== 0x00.toByte()
                || data[3] !== 0x07.toByte()
                || data[4] !== 0xff.toByte()
                || data[5] !== 0xF8.toByte()
                || data[6] !== 0x06.toByte() ) {
            } else {
                if (data[7]  === 0x00.toByte()) {
                    Log.i("cmd", "发送电池测试指令成功")
                    return true
                } else {
                    Log.w("cmd", "")
                }
            }
        }
        Log.w("cmd", "发送电池测试指令响应不对")
        return false
    }

    fun isBatteryTypeSetOk(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 9) {
            if (data[2] !== 0x00.toByte()
                || data[3] !== 0x07.toByte()
                || data[4] !== 0xff.toByte()
                || data[5] !== 0xF8.toByte()
                || data[6] !== 0x07.toByte()) {
            } else {
                if (data[7] === 0x00.toByte()) {
                    Log.i("cmd", "设置电池类型成功")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Matches isBatteryTypeSetOk except that byte 6 must be 0x05, and the status byte is tested
     * before the signature.
     */
    fun isCmd5Ok(data: ByteArray): Boolean {
        if (isChecksumValid(data) && data.size == 9 && data[7]  ==  0x00.toByte()) {
            if (data?.get(2)  !== 0x00.toByte()
                || data[3]  !== 0x07.toByte()
                || data[4]  !== 0xff.toByte()
                || data[5]  !== 0xF8.toByte()
                || data[6]  !== 0x05.toByte() ) {
            } else {
                Log.i("cmd", "")
                return true
            }
        }
        return  false
    }

    /**
     * 接收指令校验码校验
     */
    fun isChecksumValid(data: ByteArray): Boolean {
        // Seven bytes is the shortest frame accepted: two header bytes, at least four covered
        // bytes and the checksum.
        if (data.isEmpty() || data.size < 7 || data[0] !== 0x55.toByte() || data[1] !== 0xAA.toByte()) {
            return false
        }
        var checksum:Byte = data.last()
        var verify:Byte = data[2]
        // XORs every byte between the header and the checksum, the same span buildFrame covers
        // when sending; for example 55 AA 01 02 04 08 0F gives 01^02^04^08 = 0F and passes.
        for(index in 3..data.size-2){
            verify = (verify.toInt() xor  data[index].toInt()).toByte()
        }
        if (checksum != verify) {
            //指令响应不对
            Log.w("cmd", "校验码不对, 指令: ${ data[6]  }" + "${data.size}, cmd: " + TypeConversion.bytesToHex(data!!))
            return false
        }
        return true
    }


    fun parseVoltage(data: ByteArray): Float {
        if (isChecksumValid(data) && data.size == 12) {
            if (data?.get(2)  !== 0x00.toByte()
                || data[3]  !== 0x0a.toByte()
                || data[4]  !== 0xff.toByte()
                || data[5]  !== 0xf5.toByte()
                || data[6]  !== 0x04.toByte() ) {
            } else {
                // Bytes 7 to 10 are the tens, units, tenths and hundredths digits, so 01 02 06 05
                // gives 12.65.
                var out = (data[7] * 10 + data[8] + data[9] * 0.1 + data[10] * 0.01).toFloat()
                Log.i("cmd", "读取当前电压:${out}V")
                return out
            }
        }
        return 0.0f
    }

    fun parseBatteryInfo(data: ByteArray, bean:BatteryBean): Boolean {
        if (isChecksumValid(data)&& data.size == 22) {
            if (data[2] !== 0x00.toByte()
                || data[3] !== 0x14.toByte()
                || data[4] !== 0xff.toByte()
                || data[5] !== 0xEB.toByte()
                || data[6] !== 0x0D.toByte()) {
            } else {
                val sys = data[7]
                val sSOH = data[8]
                val sVoltageFilter = data[9] * 10 + data[10] + data[11] * 0.1 + data[12] * 0.01
                // CCA is four digits with the thousands digit first, so 00 06 05 00 gives 650.
                val sCCA = (data[13] * 1000 + data[14] * 100 + data[15] * 10 + data[16]).toInt()
                val kR = data[17] * 10 + data[18] + data[19] * 0.1 + data[20] * 0.01
                // kR is a Double, so a zero resistance yields Infinity rather than an exception,
                // and gr is only logged.
                val gr = 3000 / kR
                // The bean is filled only when byte 7 is zero; otherwise it is left unchanged and
                // false is returned.
                if (sys === 0x00.toByte()) {
                    Log.i("cmd", "$sVoltageFilter${sCCA}A, resistance:${kR}${sSOH}")
                    Log.i("cmd", "$gr")
                    bean!!.voltage = sVoltageFilter.toFloat()
                    bean!!.coldCrankingAmps = sCCA
                    bean!!.resistance = kR.toFloat()
                    bean!!.status = sSOH.toInt()
                    return true
                } else {
                    Log.i("cmd", "")
                }

            }
        } else {
            // Logs the checksum result next to the size, then a hex dump, so a bad checksum can be
            // told apart from a wrong length.
            Log.i("cmd", "${isChecksumValid(data)}${data.size}")
            Log.w("cmd", "data: " + TypeConversion.bytesToHex(data))
        }
        return false
    }
}
