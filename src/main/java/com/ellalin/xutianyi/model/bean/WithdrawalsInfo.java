/*
 * Holds one funds record that Gson maps field for field, so each field name is the JSON key.
 * Setters cover id, user_id, name, money, proposed_time and type. The other fields, such as state,
 * through_time, remark, id_card and bank_card, can be read from Java but get their values only
 * through deserialisation.
 */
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
    /**
     * A double, so an amount such as 0.1 is not exact in binary.
     */
    private double money;
    /**
     * state and type are primitive ints, so a missing key reads as 0.
     */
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

    public String getBank_card() {
        return bank_card;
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

    public String getProposed_time() {
        return proposed_time;
    }

    public void setProposed_time(String proposed_time) {
        this.proposed_time = proposed_time;
    }

    public String getThrough_time() {
        return through_time;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
