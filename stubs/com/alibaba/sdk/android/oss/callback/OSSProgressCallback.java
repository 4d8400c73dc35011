/* Stand-in for Alibaba OSS object storage (not served): objects are kept in the app's files, see OSSClient. */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
