/* Stand-in for the GalleryFinal photo picker (not served): runs one pick or capture, see GalleryFinal. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class PickPhotoActivity extends Activity {

    static final String EXTRA_REQUEST_CODE = "requestCode";
    static final String EXTRA_CAMERA = "camera";

    private File target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int code = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.callback;
        if (resultCode != RESULT_OK) {
            callback.onHanlderFailure(code, "cancelled");
        } else {
            try {
                if (data != null && data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                callback.onHanlderSuccess(code, Collections.singletonList(new PhotoInfo(target.getPath())));
            } catch (IOException e) {
                callback.onHanlderFailure(code, e.getMessage());
            }
        }
        finish();
    }
}
