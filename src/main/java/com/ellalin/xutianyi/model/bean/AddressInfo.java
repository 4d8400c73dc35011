/*
 * Serializable address record with a no-argument constructor and a get/set pair for every field.
 * OrderInfo holds one as a field, so this class must stay Serializable for an OrderInfo to
 * serialize.
 */
package com.ellalin.xutianyi.model.bean;

import java.io.Serializable;

/**
 * 收货地址（字段名即文档的键）
 */
public class AddressInfo implements Serializable {
    private String id;
    private String city;
    private String city_id;
    private String address;
    private String address_detail;
    private String name;
    /**
     * The phone number is held as text, so leading zeros and plus signs are kept.
     */
    private String phone_number;
    private String province;
    /**
     * The coordinates are primitives, so an address without them reads 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String user_id;

    /**
     * Leaves every String null and both coordinates at 0.0; the setters fill the fields.
     */
    public AddressInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
