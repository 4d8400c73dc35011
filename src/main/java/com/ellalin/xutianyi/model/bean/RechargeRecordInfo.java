/*
 * Recharge record with the payer's user_id, out_trade_no, a pay_state code, the date as text and
 * total_fee; every field has a getter and a setter.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 充值记录（字段名即文档的键）
 */
public class RechargeRecordInfo {
    private String id;
    private String user_id;
    private String out_trade_no;
    /**
     * pay_state is an int code, and this class does not interpret its values.
     */
    private int pay_state;
    private String date_time;
    /**
     * total_fee is a double, so a value such as 0.1 is held as the nearest binary fraction, not
     * exactly.
     */
    private double total_fee;

    public RechargeRecordInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }
}
