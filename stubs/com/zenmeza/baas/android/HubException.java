/* Stand-in for the backend SDK: the error a failed call carries (see HubStore). */
package com.zenmeza.baas.android;

public class HubException extends Exception {
    public HubException(String message) {
        super(message);
    }
}
