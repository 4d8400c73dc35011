/*
 * Province record holding a name, a province_id and a document id.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 省份（字段名即文档的键）
 */
public class ProvincesInfo {
    private String id;
    private String province_id;
    private String province;

    public ProvincesInfo() {
    }

    /**
     * Sets province_id and province, and id stays null until setId. province_id has no setter, so
     * only this constructor writes it.
     */
    public ProvincesInfo(int number, String province_id, String province) {
        this.province_id = province_id;
        this.province = province;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
