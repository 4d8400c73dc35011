/*
 * Shows one image in a zoomable PhotoView, loading the path from the "filePath" intent extra
 * through Universal Image Loader with the shared display options.
 */
package com.ellalin.xutianyi.view.activity;

import android.os.Bundle;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览页面
 */
public class PhotoActivity extends BaseActivity {
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        super.setContentView(R.layout.activity_photo);
    }

    @Override
    protected void initViews() {
        photoView = findViewById(R.id.photoView);
    }

    @Override
    protected void initData() {
        String filePath=getIntent().getStringExtra("filePath");
        // displayImage loads the image asynchronously; the path is passed as given, so it must be
        // in a URI form the loader accepts.
        ImageLoader.getInstance().displayImage(filePath, photoView, MyApplication.options);
    }

    @Override
    protected void initEvents() {

    }
}
