/* Stand-in for the backend SDK: receives a call's result on the main thread (see HubStore). */
package com.zenmeza.baas.android;

public interface HubHandler<T> {
    void handle(HubResult<T> result);
}
