/*
 * Makes a smaller JPEG copy of an image file in the app cache directory. It first reads only the
 * image bounds, picks a power-of-two sample size, then decodes at that size and re-encodes. A path
 * is always returned: the original one when decoding or writing fails.
 */
package com.ellalin.xutianyi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellalin.xutianyi.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：长边不超过 1280 像素，存为 JPEG 质量 80 的新文件
 */
public class ImageFactory {

    private static final int MAX_SIDE = 1280;
    /**
     * Lazily created and guarded by the synchronized getInstance; the class itself holds no other
     * state.
     */
    private static ImageFactory instance;

    public static synchronized ImageFactory getInstance() {
        if (instance == null) {
            instance = new ImageFactory();
        }
        return instance;
    }

    /** 返回压缩后文件的路径；读不出图片时返回原路径 */
    public String compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does
        // not, so sample becomes 4 and the decode is 1000x750. If the bounds cannot be read, the
        // sizes are -1 and the loop never runs.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null means the file could not be decoded as an image, so the caller keeps using the
        // original file.
        if (bitmap == null) {
            return path;
        }
        // The cache name comes from the source file name, so two sources with the same name write
        // to the same cache file.
        File out = new File(MyApplication.getMContext().getCacheDir(), "compress_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            // This runs after the return value is chosen and frees the bitmap whether or not
            // writing succeeded.
            bitmap.recycle();
        }
    }
}
