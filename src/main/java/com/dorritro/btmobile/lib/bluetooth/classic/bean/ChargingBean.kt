package com.dorritro.btmobile.lib.bluetooth.classic.bean

/**
 * 充电系统测试时使用bean类
 *
 */
class ChargingBean {

    /**点火开关打开时，蓄电池电压*/
    var value1 = 0f

    /**怠速最高充电电压*/
    var value2 = 0f

    /**高速充电最高电压*/
    var value3 = 0f
}
