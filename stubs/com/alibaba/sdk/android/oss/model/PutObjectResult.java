/* Stand-in for Alibaba OSS object storage (not served): objects are kept in the app's files, see OSSClient. */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
