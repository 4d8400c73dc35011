/* Stand-in for Alibaba OSS object storage (not served): objects are kept in the app's files, see OSSClient. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
