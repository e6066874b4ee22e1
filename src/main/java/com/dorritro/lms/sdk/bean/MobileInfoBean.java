/*
 * Collects app and phone facts as private fields, each with a getter and setter. Every field
 * except versionCode is a String, so sizes, times and languages hold text already formatted by
 * whoever fills the bean. The class does no conversion or checking: unset Strings stay null and
 * versionCode stays 0.
 */
package com.dorritro.lms.sdk.bean;

/**
 * 手机信息，随日志和反馈上传
 */
public class MobileInfoBean {
    private String versionName;
    /**
     * This is the only numeric field; it reads 0 until setVersionCode is called.
     */
    private int versionCode;
    private String sdkVersion;
    /**
     * availMemory and availExternalStorage are text rather than byte counts, so any unit is part
     * of the value the caller sets.
     */
    private String availMemory;
    private String availExternalStorage;
    private String model;
    private String display;
    /**
     * language and systemLanguage are separate fields, so each can hold a different value.
     */
    private String language;
    private String systemLanguage;
    private String brand;
    private String phoneVersion;
    /**
     * currentTime and timeZone are both Strings, and the bean does not tie one to the other.
     */
    private String currentTime;
    private String timeZone;
    private String email;
    /**
     * userId is a String here, while LoginInfo holds user_id as a long.
     */
    private String userId;
    private String dorritroId;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAvailMemory() {
        return availMemory;
    }

    public void setAvailMemory(String availMemory) {
        this.availMemory = availMemory;
    }

    public String getAvailExternalStorage() {
        return availExternalStorage;
    }

    public void setAvailExternalStorage(String availExternalStorage) {
        this.availExternalStorage = availExternalStorage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDorritroId() {
        return dorritroId;
    }

    public void setDorritroId(String dorritroId) {
        this.dorritroId = dorritroId;
    }
}
