/*
 * Generic result of a data operation: status tells whether it succeeded, message carries text, and
 * data holds the payload of type T, which is null until set.
 */
package com.ellalin.xutianyi.base;

/**
 * 数据操作结果：是否成功、提示信息、数据
 */
public class BaseInfo<T> {
    private boolean status;
    private String message;
    private T data;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
