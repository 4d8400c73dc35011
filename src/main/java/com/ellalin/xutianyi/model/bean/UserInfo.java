/*
 * Holds one user record that Gson fills and writes through its fields, so each field name is the
 * JSON key. The one exception is default_address_id, which is mapped from and to the key
 * default_addressid. Every field has a getter, but only some have setters, so fields such as
 * user_type, gold, number and bank_card get their values only from deserialisation.
 * MyProfileActivity builds a partial instance with only name, email and city set, and caches the
 * instance that comes back from a save.
 */
package com.ellalin.xutianyi.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户信息（字段名即文档的键）
 */
public class UserInfo {
    /**
     * Stays null on instances built locally with the no-arg constructor, as in
     * MyProfileActivity.editUserInfo.
     */
    private String id;
    private String name;
    /**
     * MyProfileActivity.showUserInfo copies this value from the cached user into a saved profile
     * before caching that profile.
     */
    private String password;
    private String email;
    private String city;
    private String city_id;
    /**
     * Primitive ints read as 0 when their key is absent from the JSON, so 0 cannot be told apart
     * from a missing value.
     */
    private int user_type;
    private int is_authentication;
    private String phone_number;
    private int status;
    private String number;
    private String user_name;
    private String recommend_user_id;
    /**
     * Coordinates default to 0.0 when the JSON omits them.
     */
    private double latitude;
    private double longitude;
    /**
     * Held as a double, so amounts are binary floating point; a value such as 0.1 is not stored
     * exactly.
     */
    private double cash_account;
    private String id_card;
    private String bank_card;
    private String sign_date_time;
    private int gold;
    /**
     * Gson uses the annotated key default_addressid both when reading and when writing this field.
     */
    @SerializedName("default_addressid")
    private String default_address_id;
    private String img_url;
    /**
     * Null when the key is absent; otherwise Gson builds the list from a JSON array of strings.
     */
    private List<String> service_item;

    /**
     * Gson can use this no-arg constructor, so every field starts at its Java default before the
     * JSON values are applied.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public int getUser_type() {
        return user_type;
    }

    public int getIs_authentication() {
        return is_authentication;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getRecommend_user_id() {
        return recommend_user_id;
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

    public double getCash_account() {
        return cash_account;
    }

    public void setCash_account(double cash_account) {
        this.cash_account = cash_account;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBank_card() {
        return bank_card;
    }

    public String getSign_date_time() {
        return sign_date_time;
    }

    public int getGold() {
        return gold;
    }

    public String getDefault_address_id() {
        return default_address_id;
    }

    public void setDefault_address_id(String default_address_id) {
        this.default_address_id = default_address_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public List<String> getService_item() {
        return service_item;
    }
}
