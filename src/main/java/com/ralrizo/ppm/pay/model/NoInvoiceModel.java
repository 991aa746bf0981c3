/*
 * Selectable, serializable record with the same order, user, term, state and time fields as
 * ExpansionRecordModel, plus a selection flag used through ISelectModel. Plain getters and setters
 * store values unchanged. The ISelectModel methods read and write the flag, and getDisplayName
 * always returns null. Because the class is Serializable, an instance takes its flag and its
 * OrderModel with it when serialized.
 */
package com.ralrizo.ppm.pay.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import java.io.Serializable;

public class NoInvoiceModel implements ISelectModel, Serializable {
    /**
     * The selection state is an ordinary field, not transient, so it survives serialization; it
     * starts as false.
     */
    private boolean select;

    //包年表主键
    private String id;

    //订单ID
    private String fkOrderId;

    //用户ID
    private String fkUserId;

    //缴费时间
    private String payTime;

    //续费项目
    private String bodyType;

    //续费年限
    private int term;

    //会员状态
    private int memberState;

    //剩余天数
    private int remainingDays;

    //使用时间
    private String usageTime;

    //生效开始时间
    private String startTime;

    //生效结束时间
    private String endTime;
    /**
     * num reads 0 when never set, and nothing links it to numType.
     */
    private int num;

    private String numType;

    /**
     * Holds a single OrderModel, which is itself Serializable, so serializing this object takes
     * the order data too.
     */
    private OrderModel orderModels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFkOrderId() {
        return fkOrderId;
    }

    public void setFkOrderId(String fkOrderId) {
        this.fkOrderId = fkOrderId;
    }

    public String getFkUserId() {
        return fkUserId;
    }

    public void setFkUserId(String fkUserId) {
        this.fkUserId = fkUserId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public int getMemberState() {
        return memberState;
    }

    public void setMemberState(int memberState) {
        this.memberState = memberState;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNumType() {
        return numType;
    }

    public void setNumType(String numType) {
        this.numType = numType;
    }

    public OrderModel getOrderModels() {
        return orderModels;
    }

    public void setOrderModels(OrderModel orderModels) {
        this.orderModels = orderModels;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    /**
     * Always returns null; the class supplies no text for display.
     */
    @Override
    public String getDisplayName() {
        return null;
    }
}
