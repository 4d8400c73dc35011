/*
 * Fills a grid with fixed-size square images, one cell per URL in the list. ImageLoader fetches
 * each URL into an ImageView, reusing recycled views and the shared display options from
 * MyApplication.
 */
package com.ellalin.xutianyi.adatpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellalin.xutianyi.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单照片的九宫格：每格显示一张图片地址
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> lsUrl;

    public GridViewAdapter(Context mContext, List<String> lsUrl) {
        this.mContext = mContext;
        this.lsUrl = lsUrl;
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells instead of a NullPointerException.
        return lsUrl == null ? 0 : lsUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return lsUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // This is 80dp in pixels, so at density 3.0 a cell is 240 x 240 px. Size and scale
            // type are set only when a new view is created, because a recycled convertView already
            // has them.
            int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(lsUrl.get(position), imageView, MyApplication.options);
        return imageView;
    }
}
