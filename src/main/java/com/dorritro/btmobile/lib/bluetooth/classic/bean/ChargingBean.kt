package com.dorritro.btmobile.lib.bluetooth.classic.bean

/**
 * 充电系统测试时使用bean类
 *
 */
class ChargingBean {

    /**纹波 (mV)*/
    var chargingRipple = 0f

    /**空载充电电压*/
    var noLoadVol = 0f

    /**负载充电电压*/
    var loadedVol = 0f
}
