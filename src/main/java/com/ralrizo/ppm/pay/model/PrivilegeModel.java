/*
 * One privilege item with its name and, for each membership tier (super, flagship, member,
 * non-member), a support value, each kept in a plain field and an En field. Beside these sit
 * creator and updater fields, a publish status, a catalog link, a sort code, an init flag and a
 * code. Getters return fields as stored and setters overwrite them without checks. No method
 * chooses between the plain and En variants, so callers pick which one to show.
 */
package com.ralrizo.ppm.pay.model;

public class PrivilegeModel {
    //主键
    private String id;

    //创建人
    private String createUser;

    //创建时间
    private String createTime;

    //修改人
    private String updateUser;

    //修改时间
    private String updateTime;

    //权益项名称
    private String equityName;

    //权益项名称（英文）
    private String equityNameEn;

    //超级会员支持
    private String superMember;

    //超级会员支持（英文）
    private String superMemberEn;

    //旗舰会员支持
    private String flagshipMember;

    //旗舰会员支持（英文）
    private String flagshipMemberEn;

    //VIP会员支持
    private String member;

    //VIP会员支持（英文）
    private String memberEn;

    //非会员支持
    private String nonMember;

    //非会员支持（英文）
    private String nonMemberEn;

    //发布状态
    private String publishStatus;

    //所属目录主键
    private String fkCatalogId;

    //排序码
    private int sortCode;

    //是否初始数据
    private int isInit;
    private String equityCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * updateUser and updateTime are stored as given; setters do not refresh them when other fields
     * change.
     */
    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * equityName and equityNameEn are independent fields, so setting one leaves the other
     * untouched.
     */
    public String getEquityName() {
        return equityName;
    }

    public void setEquityName(String equityName) {
        this.equityName = equityName;
    }

    public String getEquityNameEn() {
        return equityNameEn;
    }

    public void setEquityNameEn(String equityNameEn) {
        this.equityNameEn = equityNameEn;
    }

    /**
     * Each tier's support value is plain text, not a boolean, and this class does not interpret
     * it.
     */
    public String getSuperMember() {
        return superMember;
    }

    public void setSuperMember(String superMember) {
        this.superMember = superMember;
    }

    public String getSuperMemberEn() {
        return superMemberEn;
    }

    public void setSuperMemberEn(String superMemberEn) {
        this.superMemberEn = superMemberEn;
    }

    /**
     * The flagship pair has getters only; these two are the only fields with no setter, so this
     * class cannot change them.
     */
    public String getFlagshipMember() {
        return flagshipMember;
    }

    public String getFlagshipMemberEn() {
        return flagshipMemberEn;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getMemberEn() {
        return memberEn;
    }

    public void setMemberEn(String memberEn) {
        this.memberEn = memberEn;
    }

    public String getNonMember() {
        return nonMember;
    }

    public void setNonMember(String nonMember) {
        this.nonMember = nonMember;
    }

    public String getNonMemberEn() {
        return nonMemberEn;
    }

    public void setNonMemberEn(String nonMemberEn) {
        this.nonMemberEn = nonMemberEn;
    }

    /**
     * publishStatus is text, unlike the int publishState kept by PaymentContentModel.
     */
    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getFkCatalogId() {
        return fkCatalogId;
    }

    public void setFkCatalogId(String fkCatalogId) {
        this.fkCatalogId = fkCatalogId;
    }

    /**
     * sortCode and isInit are int, so they read 0 when never set.
     */
    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    /**
     * Stored and returned unchanged; nothing here checks it against equityName.
     */
    public String getEquityCode() {
        return equityCode;
    }

    public void setEquityCode(String equityCode) {
        this.equityCode = equityCode;
    }
}
