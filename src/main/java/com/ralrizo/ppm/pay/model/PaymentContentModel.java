/*
 * Describes one purchasable package: price, a term and its unit, capacity, parse count, ordering
 * and publishing data. Most fields have plain getters and setters, but price has a getter only.
 * getTermTypeStr turns the stored unit into text from the app's resources through the given
 * Context.
 */
package com.ralrizo.ppm.pay.model;

import android.content.Context;

import com.ralrizo.ppm.R;

public class PaymentContentModel {
    //id
    private String id;
    //价格
    private double price;
    //期限
    private int term;
    //期限类型
    private String termType;
    //创建人
    private String createUser;
    //创建时间
    private String createTime;
    //是否删除
    private int isDelete;
    //容量
    private String capacity;
    //解析次数
    private int parsingTimes;
    //目录ID
    private String fkDirId;
    //发布状态
    private int publishState;
    //排序
    private int sortCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Price has no setter, so it gets a value only when the object is filled by reflection.
     */
    public double getPrice() {
        return price;
    }

    /**
     * term is only the count and pairs with termType for the unit, e.g. term 3 with "month".
     */
    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getTermType() {
        return termType;
    }

    /**
     * Matches termType exactly and with case: "month" gives the R.string.month text, while "Month"
     * or "week" fall to the default and give an empty string. A null termType makes the switch
     * throw NullPointerException, so termType must be set before this is called.
     */
    public String getTermTypeStr(Context context) {
        switch (termType) {
            case "day":
                return context.getString(R.string.day);
            case "month":
                return context.getString(R.string.month);
            case "year":
                return context.getString(R.string.year);
            default:
                return "";
        }
    }

    public void setTermType(String termType) {
        this.termType = termType;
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

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getParsingTimes() {
        return parsingTimes;
    }

    public void setParsingTimes(int parsingTimes) {
        this.parsingTimes = parsingTimes;
    }

    public String getFkDirId() {
        return fkDirId;
    }

    public void setFkDirId(String fkDirId) {
        this.fkDirId = fkDirId;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }
}
