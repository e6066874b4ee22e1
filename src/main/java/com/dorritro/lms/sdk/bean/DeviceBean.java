/*
 * Holds one device's serial number and English name as plain public fields.
 */
package com.dorritro.lms.sdk.bean;

/**
 * 用户设备（设备列表、转移设备）
 */
public class DeviceBean {
    public String sn;
    public String nameEn;
}
