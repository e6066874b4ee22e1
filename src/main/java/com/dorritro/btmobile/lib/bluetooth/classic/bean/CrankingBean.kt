package com.dorritro.btmobile.lib.bluetooth.classic.bean

/**
 * 启动系统测试 使用bean类
 */
class CrankingBean {

    /**点火开关打开时蓄电池的端电压*/
    var value1 = 0f

    /**点火开关打开时启动机的驱动电压*/
    var value2 = 0f

    /**空气迎量*/
    var intValue1 = 0

    /**进气歧管绝对压力*/
    var intValue2 = 0

    /**电子节气门角度*/
    var intValue3 = 0

    /**进气温度*/
    var intValue4 = 0
    /**
     * Has no label of its own and defaults to 0 like the other int readings.
     */
    var intValue5 = 0

    /**进入启动模式*/
    var text = ""
}
