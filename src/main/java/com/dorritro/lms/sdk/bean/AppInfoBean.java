/*
 * Holds one app version record: version numbers in several forms, two URL strings, an information
 * text, a size and a forced-update flag, all through getters and setters that store values as
 * given. Unset fields keep Java defaults: false for mustUpdate, zero for the numbers and null for
 * the strings.
 */
package com.dorritro.lms.sdk.bean;

public class AppInfoBean {

    private long    versionCode;
    /**
     * A fractional version number kept beside the whole-number versionCode.
     */
    private double  versionNum;
    private String  versionName;
    private String  fileUrl;
    private boolean mustUpdate;
    private String  information;
    private String  appVersionWebUrl;
    /**
     * Stored as text while versionNum is a double, so comparing the two needs a parse first.
     */
    private String  minVersionNum;
    /**
     * Fractional size; this class fixes no unit.
     */
    private double  appSize;
    /**
     * A second long version code; nothing here relates it to versionCode.
     */
    private long googleVerCode;

    public long getGoogleVerCode() {
        return googleVerCode;
    }

    public void setGoogleVerCode(long googleVerCode) {
        this.googleVerCode = googleVerCode;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public double getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(double versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getAppVersionWebUrl() {
        return appVersionWebUrl;
    }

    public void setAppVersionWebUrl(String appVersionWebUrl) {
        this.appVersionWebUrl = appVersionWebUrl;
    }

    public String getMinVersionNum() {
        return minVersionNum;
    }

    public void setMinVersionNum(String minVersionNum) {
        this.minVersionNum = minVersionNum;
    }

    public double getAppSize() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

}
