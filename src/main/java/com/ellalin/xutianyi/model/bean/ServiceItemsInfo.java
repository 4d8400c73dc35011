/*
 * Holds one service item's name and image address as two mutable strings, set through the
 * constructor or setters and read back by getters.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 服务项目
 */
public class ServiceItemsInfo {
    private String service_name;
    private String img_url;

    /**
     * The no-argument constructor leaves both fields null until a setter is called.
     */
    public ServiceItemsInfo(){}

    public ServiceItemsInfo(String service_name,String img_url){
        this.service_name = service_name;
        this.img_url = img_url;
    }
    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
