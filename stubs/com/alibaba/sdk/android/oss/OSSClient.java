/*
 * Stand-in for Alibaba OSS object storage (not served). An object is copied to
 * <app files>/oss/<bucket>/<key>, and its public URL is that file's file:// URL, which the image
 * loader shows. Results come back on the main thread.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSClient implements OSS {

    private final File root;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OSSClient(Context context) {
        root = new File(context.getFilesDir(), "oss");
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // Unlike the Alibaba SDK, which uploads in the background and returns a task handle, this
        // copy runs to the end on the calling thread, progress callbacks included; only the final
        // result is posted to the main looper.
        File source = new File(request.getUploadFilePath());
        File target = objectFile(request.getBucketName(), request.getObjectKey());
        ClientException failure = null;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, done, source.length());
                }
            }
        } catch (IOException e) {
            failure = new ClientException("upload failed: " + e.getMessage(), e);
        }
        final ClientException error = failure;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(request, new PutObjectResult());
                } else {
                    callback.onFailure(request, error, null);
                }
            }
        });
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return Uri.fromFile(objectFile(bucketName, objectKey)).toString();
    }
}
