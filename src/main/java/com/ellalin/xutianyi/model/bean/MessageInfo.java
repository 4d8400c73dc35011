/*
 * Message record with sender and recipient ids, a title, a detail, a type and a timestamp kept as
 * text; the no-argument constructor and the setters fill it.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 消息（字段名即文档的键）
 */
public class MessageInfo {
    private String id;
    private int is_see;
    private String user_id;
    private String to_user_id;
    private String detail;
    private String type;
    private String title;
    /**
     * date_time is a String, so sorting by time follows its text format, not a parsed date.
     */
    private String date_time;

    public MessageInfo() {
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

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    /**
     * type is free text, and this class enforces no set of allowed values.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
