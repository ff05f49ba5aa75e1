/*
 * Holds a logged-in user's profile and session data as public fields with bean-style accessors,
 * and can be serialized, cloned and checked for validity through the Checkable contract. check()
 * judges validity from token and userId alone, and the level and group-leader fields back a few
 * derived boolean queries. Callers may touch fields directly or through the getters and setters,
 * which do nothing beyond plain reads and writes.
 */
package com.briterel.aa.entry;

import java.io.Serializable;

import unnamed.Checkable;
import unnamed.ParentBinder;

public class User2 implements Cloneable,Serializable,Checkable {

    /**
     * Fixed serialization id: while it stays unchanged, stored instances remain readable across
     * builds; changing it makes previously serialized users fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 349958646652328620L;

    /**
     * Numeric tier read by isLevel1, isLevel2 and isLevel3; the default 0 makes all three return
     * false.
     */
    public int level;
    /**
     * Also exposed through isGroupLeader(); isEmployee() returns its negation, so every user
     * counts as exactly one of the two.
     */
    public boolean isGroupLeader;
    public boolean hasBankCard;
    public String token;
    public String userId;
    public String username;
    public String userCode;
    public String icon;
    public String mobile;
    public String unionid;
    public String authorities;
    public String firstLogin;
    public String privacyConfirm;
    public String openid;
    public String orgId;
    public String orgName;
    public String mechanId;//服务商id
    public String merchantName;//服务商名字
    public String mechanUserType;
    public String qualificationFlag;
    public String nickName;
    public String sex;
    public String idNo;
    public String groupName;
    public String staffNo;
    public String realName;
    public String selfIdCardNo;
    public String certificateNo;
    public String bankCardNo;

    @Override
    public boolean check(){
        return token!=null && token.length()>0&&userId!=null&&userId.length()>0;
    }

    public String getAuthorities() {
        return authorities;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdNo() {
        return idNo;
    }

    public int getLevel() {
        return level;
    }

    public String getMechanId() {
        return mechanId;
    }

    public String getMechanUserType() {
        return mechanUserType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPrivacyConfirm() {
        return privacyConfirm;
    }

    public String getQualificationFlag() {
        return qualificationFlag;
    }

    public String getSex() {
        return sex;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getToken() {
        return token;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * No field of its own: derived as the inverse of isGroupLeader, so setGroupLeader(false) makes
     * this return true.
     */
    public boolean isEmployee(){
        return !isGroupLeader;
    }

    public boolean isGroupLeader() {
        return isGroupLeader;
    }

    public boolean isHasBankCard() {
        return hasBankCard;
    }

    /**
     * Levels are matched exactly, so a level of 0 or 4 satisfies none of the three level checks.
     */
    public boolean isLevel1(){
        return level == 1;
    }

    public boolean isLevel2(){return level == 2;}

    public boolean isLevel3() {
        return level == 3;
    }

    public void setAuthorities(String authorities) {
        this.authorities = authorities;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * The setter name drops the field's "is" prefix, pairing with the isGroupLeader() getter as
     * one bean property.
     */
    public void setGroupLeader(boolean groupLeader) {
        isGroupLeader = groupLeader;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHasBankCard(boolean hasBankCard) {
        this.hasBankCard = hasBankCard;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMechanId(String mechanId) {
        this.mechanId = mechanId;
    }

    public void setMechanUserType(String mechanUserType) {
        this.mechanUserType = mechanUserType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPrivacyConfirm(String privacyConfirm) {
        this.privacyConfirm = privacyConfirm;
    }

    public void setQualificationFlag(String qualificationFlag) {
        this.qualificationFlag = qualificationFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public User2 clone() {
        try {
            return (User2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parent linkage is delegated to ParentBinder rather than stored in a field here.
     */
    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
