/*
 * Carries the values for one log-file upload as private String fields, each with a getter and
 * setter. Nothing is checked or converted, so any field left unset stays null and is passed on as
 * set.
 */
package com.dorritro.lms.sdk.bean;

/**
 * 日志文件上传参数，filePath 为本地文件路径
 */
public class LogFileParamsBean {
    private String sn;
    private String carType;
    private String filePath;
    private String problem;
    private String otherDescription;
    /**
     * Kept as a String, so its format is whatever the caller writes; the bean does not parse it.
     */
    private String logGenerationTime;
    private String submitUserName;
    private String remark;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The path is stored as given; nothing here checks that the file exists or can be read.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public String getLogGenerationTime() {
        return logGenerationTime;
    }

    public void setLogGenerationTime(String logGenerationTime) {
        this.logGenerationTime = logGenerationTime;
    }

    public String getSubmitUserName() {
        return submitUserName;
    }

    public void setSubmitUserName(String submitUserName) {
        this.submitUserName = submitUserName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
