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

    /** 启动分析结果: 1 正常, 其他 异常 */
    var type = 0

    /** 启动电压 (V) */
    var crankingVol = 0f

    /** 最低电压 (V) */
    var minVol = 0f

    /** 启动时间 (ms) */
    var crankingTime = 0

    /** 启动开始 / 最低电压在 voltageArr 中的索引 */
    var startIndex = 0
    var minIndex = 0

    /** 电压曲线, "[a, b, …]" */
    var voltageArr = ""
}
