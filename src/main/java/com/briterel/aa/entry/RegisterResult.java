/*
 * Plain mutable holder of nineteen String fields, each with a getter and a setter that return or
 * store the reference unchanged, with no validation, trimming or defaults. Every field stays null
 * until its setter is called.
 */
package com.briterel.aa.entry;

public class RegisterResult {

    private String id;
    /**
     * Times are kept as raw strings, so any parsing, ordering or comparison of them happens in the
     * caller, not here.
     */
    private String createTime;
    private String updateTime;
    private String remark;
    private String userType;
    /**
     * The three phone fields are stored independently; setting one never touches the others.
     */
    private String mobile;
    private String mobile1;
    private String mobile2;
    private String busserName;
    private String enterpriseName;
    private String region;
    private String realName;
    private String password;
    private String industry;
    private String keyword;
    /**
     * reason and resultStatus are separate strings, and nothing here ties a reason to a particular
     * status value.
     */
    private String reason;
    private String resultStatus;
    private String mediaName;
    private String mediaPlatform;

    public String getId() {
        return id;
    }

    /**
     * Setters return void and do not chain; each overwrites the previous value, and null is
     * accepted like any other value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getBusserName() {
        return busserName;
    }

    public void setBusserName(String busserName) {
        this.busserName = busserName;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Returns the stored reference as set, or null if never set; Strings are immutable, so sharing
     * the reference lets no caller change this object.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaPlatform() {
        return mediaPlatform;
    }

    public void setMediaPlatform(String mediaPlatform) {
        this.mediaPlatform = mediaPlatform;
    }
}
