/*
 * Resource record holding a name, an action, a level, a number with its fater_number, and a
 * document id.
 */
package com.ellalin.xutianyi.model.bean;

/**
 * 后台资源（字段名即文档的键）
 */
public class ResourceInfo {
    private String id;
    private int number;
    private int fater_number;
    private String name;
    private String action;
    private int level;

    public ResourceInfo() {
    }

    /**
     * Sets every field except id. number, fater_number and level have no setters, so this
     * constructor is the only code here that writes them.
     */
    public ResourceInfo(int number, int fater_number, String name, String action, int level) {
        this.number = number;
        this.fater_number = fater_number;
        this.name = name;
        this.action = action;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public int getFater_number() {
        return fater_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getLevel() {
        return level;
    }
}
