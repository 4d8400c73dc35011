package com.ellalin.xutianyi.model.bean;

/**
 * 资金记录（字段名即文档的键）
 */
public class WithdrawalsInfo {
    private String id;
    private String user_id;
    private String name;
    private String id_card;
    private String bank_card;
    private double money;
    private int state;
    private String proposed_time;
    private String through_time;
    private String remark;
    private int type;

    public WithdrawalsInfo() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProposed_time() {
        return proposed_time;
    }

    public void setProposed_time(String proposed_time) {
        this.proposed_time = proposed_time;
    }

    public String getThrough_time() {
        return through_time;
    }

    public void setThrough_time(String through_time) {
        this.through_time = through_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
