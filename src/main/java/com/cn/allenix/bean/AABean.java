/*
 * Carries one AA collection record and the transfer tied to it as plain strings. Each field has a
 * getter and setter that store the value exactly as given, with no parsing, trimming or
 * validation.
 */
package com.cn.allenix.bean;

//AA收款详情
public class AABean {

    /**
     * Every field is a String, including amounts, counts and times, so callers convert a value
     * before doing arithmetic or comparing dates; a null stays null.
     */
    private String recBatchno;  //收款批次号
    private String recTime;     //收款时间
    private String recTrxAmout; //收款金额
    private String recStatus;   //收款状态
    private String recCstNo;    //收款客户号
    private String recName;     //收款人
    private String notPayCstCount;//未还款人数
    /**
     * The capitalised field name is kept in the accessors, which are getAAName and setAAName.
     */
    private String AAName;        //AA的收款名称
    private String sendStatus;  //转款状态
    /**
     * Held as text like notPayCstCount above, so a count such as "3" must be parsed by the caller
     * before it is incremented or compared.
     */
    private String sendCount;   //转款次数
    private String sendCstNo;        //转款人客户号
    private String sendFlowno;  //转款流水号
    private String sendCreatetime;      //创建时间

    public String getRecBatchno() {
        return recBatchno;
    }

    public void setRecBatchno(String recBatchno) {
        this.recBatchno = recBatchno;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    public String getRecTrxAmout() {
        return recTrxAmout;
    }

    public void setRecTrxAmout(String recTrxAmout) {
        this.recTrxAmout = recTrxAmout;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }

    public String getRecCstNo() {
        return recCstNo;
    }

    public void setRecCstNo(String recCstNo) {
        this.recCstNo = recCstNo;
    }

    public String getNotPayCstCount() {
        return notPayCstCount;
    }

    public void setNotPayCstCount(String notPayCstCount) {
        this.notPayCstCount = notPayCstCount;
    }

    public String getAAName() {
        return AAName;
    }

    public void setAAName(String AAName) {
        this.AAName = AAName;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSendCount() {
        return sendCount;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public String getSendCstNo() {
        return sendCstNo;
    }

    public void setSendCstNo(String sendCstNo) {
        this.sendCstNo = sendCstNo;
    }

    public String getSendFlowno() {
        return sendFlowno;
    }

    public void setSendFlowno(String sendFlowno) {
        this.sendFlowno = sendFlowno;
    }

    public String getSendCreatetime() {
        return sendCreatetime;
    }

    /**
     * The last of the setters; none of them check for null, so an unset field simply reads back as
     * null.
     */
    public void setSendCreatetime(String sendCreatetime) {
        this.sendCreatetime = sendCreatetime;
    }
}
