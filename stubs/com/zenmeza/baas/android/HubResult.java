/* Stand-in for the backend SDK: a call's value or its error (see HubStore). */
package com.zenmeza.baas.android;

public class HubResult<T> {
    private final T value;
    private final HubException error;

    HubResult(T value, HubException error) {
        this.value = value;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isFailed() {
        return error != null;
    }

    public T value() {
        return value;
    }

    public HubException error() {
        return error;
    }

    @Override
    public String toString() {
        return isSuccess() ? "HubResult{value=" + value + "}" : "HubResult{error=" + error.getMessage() + "}";
    }
}
