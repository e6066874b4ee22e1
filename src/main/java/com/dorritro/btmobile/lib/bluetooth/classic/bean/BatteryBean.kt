package com.dorritro.btmobile.lib.bluetooth.classic.bean

/**
 * 蓝牙电池检测Bean类
 */
class BatteryBean {

    /**
     * 端电压
     */
    var voltage = 0f

    /**
     * 冷起动电流
     */
    var coldCrankingAmps = 0

    /**
     * 电池内阻
     */
    var resistance = 0f

    /**
     * 电池健康状态
     */
    var stateOfHealth = 0


    /**
     * 电池充电值
     */
    var stateOfCharge = 0


    /**
     * 电池状态
     */
    var status = 0
}
