/*
 * City record holding a name, a city_id, a province_id and a document id.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 城市（字段名即文档的键）
 */
public class CitiesInfo {
    private String id;
    private String city_id;
    private String city;
    private String province_id;

    public CitiesInfo() {
    }

    /**
     * Fills city_id, city and province_id, and id stays null until setId. province_id has no
     * setter, so this constructor is the only code here that writes it.
     */
    public CitiesInfo(int number, String city_id, String city, String province_id) {
        this.city_id = city_id;
        this.city = city;
        this.province_id = province_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince_id() {
        return province_id;
    }
}
