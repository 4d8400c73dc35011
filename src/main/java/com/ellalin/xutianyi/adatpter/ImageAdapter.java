/*
 * Gives a ViewPager endless paging over a short fixed list of ImageViews by reporting
 * Integer.MAX_VALUE pages and reusing the views in turn.
 */
package com.ellalin.xutianyi.adatpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的图片轮播：第 position 页显示第 position % size 张图
 */
public class ImageAdapter extends PagerAdapter {

    private final List<ImageView> views;

    public ImageAdapter(List<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, page 7 shows view 7 % 3 = 1. The list must not be empty, because a size of
        // 0 makes the modulo throw ArithmeticException.
        ImageView view = views.get(position % views.size());
        // A view can have only one parent, so it is detached from the page that last held it
        // before it is added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 三张图循环使用，同一张图可能已被 instantiateItem 放到别的位置，这里不移除
    }
}
