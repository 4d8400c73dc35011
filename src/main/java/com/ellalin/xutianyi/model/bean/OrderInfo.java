/*
 * Serializable order record carrying its own AddressInfo, the service item, dates, a price, state
 * codes and a list of photo URLs. The id, address, city, description and user fields have setters.
 * The rest have only getters, so no code in this class writes them.
 */
package com.ellalin.xutianyi.model.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 订单（字段名即文档的键）
 */
public class OrderInfo implements Serializable {
    private String id;
    /**
     * Because this is a nested object, serializing an order also serializes its address.
     */
    private AddressInfo address;
    private String city;
    private String city_id;
    private String service_item;
    private String order_date_time;
    private String service_date_time;
    private String desc;
    private String user_id;
    private String operation_id;
    private int enterprise;
    private int order_type;
    /**
     * The price is kept as a double, and no rounding is applied here.
     */
    private double price;
    private int order_state;
    private String order_number;
    /**
     * getPhoto returns this list itself, which may be null; GridViewAdapter treats a null list as
     * zero cells.
     */
    private List<String> photo;
    private int is_delete;
    private String cancel_reason;

    public OrderInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getService_item() {
        return service_item;
    }

    public String getOrder_date_time() {
        return order_date_time;
    }

    public String getService_date_time() {
        return service_date_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOperation_id() {
        return operation_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public double getPrice() {
        return price;
    }

    public int getOrder_state() {
        return order_state;
    }

    public String getOrder_number() {
        return order_number;
    }

    public List<String> getPhoto() {
        return photo;
    }
}
