/*
 * Delivers an asynchronous result, either as a JSON string or as an error code.
 */
package com.ellalin.xutianyi.listeners;

public interface StringCallback {
    void onSuccess(String json);

    void onError(String code);
}
