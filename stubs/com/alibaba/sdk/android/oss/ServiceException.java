/* Stand-in for Alibaba OSS object storage (not served): objects are kept in the app's files, see OSSClient. */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;

    public ServiceException(String errorCode, String requestId, String message) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return "localhost";
    }

    public String getRawMessage() {
        return getMessage();
    }
}
