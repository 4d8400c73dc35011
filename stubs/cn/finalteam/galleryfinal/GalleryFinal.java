/*
 * Stand-in for the GalleryFinal photo picker (not served). It picks through Android's own intents:
 * PickPhotoActivity asks for an image (ACTION_GET_CONTENT) or a camera shot (ACTION_IMAGE_CAPTURE
 * into a file of the app's cache), copies a picked image into the cache, and hands the file's path
 * to the callback.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    static OnHanlderResultCallback callback;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback resultCallback) {
        open(requestCode, false, resultCallback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback resultCallback) {
        open(requestCode, true, resultCallback);
    }

    private static void open(int requestCode, boolean camera, OnHanlderResultCallback resultCallback) {
        callback = resultCallback;
        Intent intent = new Intent(context, PickPhotoActivity.class)
                .putExtra(PickPhotoActivity.EXTRA_REQUEST_CODE, requestCode)
                .putExtra(PickPhotoActivity.EXTRA_CAMERA, camera)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
