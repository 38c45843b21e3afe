/*
 * Holds one order's details as plain strings: identifiers, type and status, creation time, amounts
 * and period counts, the receiving and paying parties with their customer numbers, account, mobile
 * and bank, and a goods summary. Each field has a getter and setter that store and return the
 * value unchanged, with no parsing or checks.
 */
package com.cn.allenix.bean;

public class OrderBean {

    private String orderSerialNo; //订单编号
    private String orderType;  //订单类型
    private String orderStatus; //订单状态
    /**
     * Kept as text in whatever format the caller supplies; nothing here parses it or compares it
     * as a date.
     */
    private String createTime;

    private String allTfAmount; //已还款金额
    private String payType;      //已分期期数
    private String receiveCstNo;  //订单收款方客户号

    private String counterpart;
    private String counterpartid; //订单收款方用户流水号
    /**
     * Like the amounts, a period count is a string, so a caller working out how many periods
     * remain must parse it first.
     */
    private String gbmonth;     //应还期数
    private String amount;      //订单（图表）总金额

    private String description; //订单说明
    private String amountd;        //已还款金额
    private String payCstNo;//支付方客户号
    private String payAcc;//支付方账号

    private String mobile;//预留手机号
    private String bankName;//所属银行
    private String goodsInf;//商品简介

    /**
     * A decimal amount such as "12.50" stays exactly as written; converting it, for instance with
     * BigDecimal, is left to the caller.
     */
    private String trxAmount;//还AA款

    /**
     * The accessors follow a different order from the fields, but each pair reads or writes only
     * its own field, so no getter depends on another.
     */
    public String getCounterpart() {
        return counterpart;
    }

    public void setCounterpart(String counterpart) {
        this.counterpart = counterpart;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }






    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReceiveCstNo() {
        return receiveCstNo;
    }

    public void setReceiveCstNo(String receiveCstNo) {
        this.receiveCstNo = receiveCstNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAmountd() {
        return amountd;
    }

    public void setAmountd(String amountd) {
        this.amountd = amountd;
    }

    public String getOrderSerialNo() {
        return orderSerialNo;
    }

    public void setOrderSerialNo(String orderSerialNo) {
        this.orderSerialNo = orderSerialNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCounterpartid() {
        return counterpartid;
    }

    public void setCounterpartid(String counterpartid) {
        this.counterpartid = counterpartid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGbmonth() {
        return gbmonth;
    }

    public void setGbmonth(String gbmonth) {
        this.gbmonth = gbmonth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAllTfAmount() {
        return allTfAmount;
    }

    public void setAllTfAmount(String allTfAmount) {
        this.allTfAmount = allTfAmount;
    }

    public String getPayAcc() {
        return payAcc;
    }

    public void setPayAcc(String payAcc) {
        this.payAcc = payAcc;
    }

    public String getPayCstNo() {
        return payCstNo;
    }

    public void setPayCstNo(String payCstNo) {
        this.payCstNo = payCstNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getGoodsInf() {
        return goodsInf;
    }

    /**
     * Like every setter here it assigns directly, so null or an empty string is stored and
     * returned as is.
     */
    public void setGoodsInf(String goodsInf) {
        this.goodsInf = goodsInf;
    }
}
