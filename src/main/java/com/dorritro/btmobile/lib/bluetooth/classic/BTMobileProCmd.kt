/*
 * Builds outgoing command frames for the tester. buildFrame prefixes the two fixed header bytes
 * and appends one checksum byte equal to the XOR of the payload, which is the span
 * BTMobileProCheckCmd.isChecksumValid checks on receive. The other builders only choose a payload
 * and pass it through buildFrame.
 */
package com.dorritro.btmobile.lib.bluetooth.classic

/**
 * 蓝牙发送指令帮助类.
 */

object BTMobileProCmd {


    /**
     * An empty payload leaves the checksum at 0, so such a frame is the header followed by a
     * single zero byte.
     */
    fun buildFrame(payload: ByteArray): ByteArray {
        var header = byteArrayOf(0x55, 0xAA.toByte())
        var checksum:Byte = 0
        for (index in payload.indices) {
            checksum = (checksum.toInt() xor payload[index].toInt()).toByte()
        }
        val allBytes = listOf<Byte>(*header.toTypedArray(),*payload.toTypedArray(),checksum)
        return allBytes.toByteArray()
    }

    fun buildPingFrame() : ByteArray {
        val payload: ByteArray = byteArrayOf()
        return buildFrame(payload)
    }

    fun buildAckFrame() : ByteArray {
        val payload: ByteArray = byteArrayOf()
        return buildFrame(payload)
    }

    /** Start Test */
    fun buildStartTestFrame(battery: Int, CCA: Int): ByteArray {
        val cmd0: Byte = battery.toByte()
        val len = CCA
        // CCA is sent as four decimal digits, thousands first, so 650 gives 00 06 05 00; values of
        // 10000 or more put a number above 9 into cmd1, and battery keeps only its low byte.
        val cmd1: Byte = (len / 1000).toByte() // Thousands
        val cmd2: Byte = ((len / 100) % 10).toByte() // Hundreds
        val cmd3: Byte = ((len / 10) % 10).toByte() // Tens
        val cmd4: Byte = (len % 10).toByte() // Units

        // The first five payload bytes are the fixed signature, and the checksum covers all ten
        // payload bytes including them.
        val payload: ByteArray = byteArrayOf(0x00, 0x0b, 0xff.toByte(), 0xf4.toByte(), 0x05, cmd0, cmd1, cmd2, cmd3, cmd4)
        return buildFrame(payload)
    }

    fun buildResetFrame(reset: Int): ByteArray {
        val payload: ByteArray = byteArrayOf()
        return buildFrame(payload)
    }

    // Builders the battery test and its demo call. Their payloads are blank in this tree, as in
    // buildPingFrame; paramCmd/ratedCmd are the start-test frame with the battery and its CCA.
    fun modeCmd(mode: Int) = buildFrame(byteArrayOf())

    fun paramCmd(battery: Int, cca: Int) = buildStartTestFrame(battery, cca)

    fun ratedCmd(battery: Int, cca: Int) = buildStartTestFrame(battery, cca)

    fun batteryTypeCmd(battery: Int) = buildFrame(byteArrayOf())

    fun dataCmd(data: ByteArray) = buildFrame(data)

    fun startCmd(data: ByteArray = byteArrayOf()) = buildFrame(data)

    fun prepareCmd() = buildFrame(byteArrayOf())

    fun queryResultCmd() = buildFrame(byteArrayOf())

    fun resultCmd() = buildFrame(byteArrayOf())
}
